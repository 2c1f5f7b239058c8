/*
 * Keeps a flat list of points, a list of point lists and a ResultDataDb1 result, and makes them
 * serializable. Default serialization writes only result; writeObject then appends the points as
 * ints, and readObject reads them back in the same order.
 */
package com.fenvavo.epk.bean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PixelBean implements Serializable{

    /**
     * The full name android.graphics.Point is needed because this package declares its own Point
     * class, and the simple name would resolve to that.
     */
    private List<android.graphics.Point> pixellist= new ArrayList<>();
    private List<List<android.graphics.Point>> pixellist2= new ArrayList<>();

    public List<android.graphics.Point> getPixellist() {
        return pixellist;
    }

    public List<List<android.graphics.Point>> getPixellist2() {
        return pixellist2;
    }

    public ResultDataDb1 getResult() {
        return result;
    }

    public void setPixellist(List<android.graphics.Point> pixellist) {
        this.pixellist = pixellist;
    }

    public void setPixellist2(List<List<android.graphics.Point>> pixellist2) {
        this.pixellist2 = pixellist2;
    }

    public void setResult(ResultDataDb1 result) {
        this.result = result;
    }

    public ResultDataDb1 result;

    /** Point is not Serializable: only result goes by default, the points follow as their x and y. */
    private static final ObjectStreamField[] serialPersistentFields = {new ObjectStreamField("result", ResultDataDb1.class)};

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // With pixellist [(1,2)] and pixellist2 [[(3,4),(5,6)]], the ints written after result are
        // 1,1,2,1,2,3,4,5,6. Every list, inner ones included, must be non-null here.
        writePoints(out, pixellist);
        out.writeInt(pixellist2.size());
        for (List<android.graphics.Point> line : pixellist2) writePoints(out, line);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        pixellist = readPoints(in);
        // Field initializers do not run on deserialization, so both lists must be assigned here or
        // they would stay null; a zero or negative count yields an empty list.
        pixellist2 = new ArrayList<>();
        for (int n = in.readInt(); n > 0; n--) pixellist2.add(readPoints(in));
    }

    private static void writePoints(ObjectOutputStream out, List<android.graphics.Point> points) throws IOException {
        out.writeInt(points.size());
        for (android.graphics.Point point : points) {
            out.writeInt(point.x);
            out.writeInt(point.y);
        }
    }

    private static List<android.graphics.Point> readPoints(ObjectInputStream in) throws IOException {
        List<android.graphics.Point> points = new ArrayList<>();
        // Arguments evaluate left to right, so x is read before y, matching writePoints.
        for (int n = in.readInt(); n > 0; n--) points.add(new android.graphics.Point(in.readInt(), in.readInt()));
        return points;
    }
}
