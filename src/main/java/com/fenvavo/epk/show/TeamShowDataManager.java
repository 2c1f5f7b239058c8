/*
 * Mixes advert entries into lists of TeamShowInfo at fixed or periodic positions. Adverts are
 * taken from the front of the list given to setAdvertList, and each one used is removed, so that
 * list shrinks in the caller's hands too. Every insert method fills and returns the same shared
 * resultList, so a list returned earlier changes on the next call. insertceshiData also keeps
 * sourceList across pages, while deepCopy is a standalone serialization round trip.
 */
package com.fenvavo.epk.show;

import com.fenvavo.epk.bean.TeamShowInfo;
import com.fenvavo.epk.pk.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TeamShowDataManager {
    private static TeamShowDataManager instance = new TeamShowDataManager();

    private TeamShowDataManager() { }

    public static TeamShowDataManager getIntent() {
        return instance;
    }

    ArrayList resultList = new ArrayList();
    ArrayList sourceList = new ArrayList();
    List advertList = new ArrayList();
    /**
     * Size of sourceList before the current page is appended.
     */
    int lastSize = 0;

    /**
     * 深度复制集合
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
        // Writes the whole list through Java serialization and reads it back, so the list and
        // every element must be Serializable, or writeObject throws NotSerializableException.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        List<T> dest = (List<T>) in.readObject();
        return dest;
    }

    /**
     * advertType 2 puts an advert after the items at index 2 and 12; any other type puts one after
     * index 0, 10, 20 and so on, each only while adverts remain. Example: 15 items and 2 adverts
     * under type 2 give items 0-2, advert, items 3-12, advert, items 13-14, 17 entries in all.
     */
    public List<TeamShowInfo> insert2Data(List<TeamShowInfo> data, int advertType) {
        resultList.clear();
        if (advertType==2) {
            for (int i = 0; i < data.size(); i++) {
                resultList.add(data.get(i));
                if (advertList.size() != 0) {
                    switch (i) {
                        case 2:
                            resultList.add(advertList.get(0));
                            advertList.remove(0);
                            break;
                        case 12:
                            resultList.add(advertList.get(0));
                            advertList.remove(0);
                            break;
                    }
                }
            }
        } else  if (advertType==3) {
            for (int i = 0; i < data.size(); i++) {
                resultList.add(data.get(i));
                if (i % 10 == 0 && advertList.size() != 0) {
                    resultList.add(advertList.get(0));
                    advertList.remove(0);
                }
            }

        } else {
            for (int i = 0; i < data.size(); i++) {
                resultList.add(data.get(i));
                //每10条插入一个广告
                if (i % 10 == 0 && advertList.size() != 0) {
                    resultList.add(advertList.get(0));
                    advertList.remove(0);
                }
            }
        }

        return resultList;
    }

    /**
     * Each case reached takes an advert with no size check, so advertList needs one advert for 4
     * to 8 items, two for 9 to 14, and three for 15 or more. With 20 items the adverts land at
     * final positions 3, 8 and 15.
     */
    public List<TeamShowInfo> insertData(List<TeamShowInfo> data) {
        resultList.clear();
        resultList.addAll(data);
        for (int i = 0; i < data.size(); i++) {
            switch (i) {
                case 3:
                    resultList.add(3, advertList.get(0));
                    advertList.remove(0);
                    AppLogger.e("-------------" + advertList.size());
                    break;
                case 8:
                    resultList.add(8, advertList.get(0));
                    advertList.remove(0);
                    AppLogger.e("-------------" + advertList.size());
                    break;
                case 14:
                    resultList.add(15, advertList.get(0));
                    advertList.remove(0);
                    AppLogger.e("-------------" + advertList.size());
                    break;
            }
        }
        return resultList;
    }

    /**
     * Page 1 resets both lists. Later pages must follow with no other insert method in between,
     * since those clear resultList. Example: page 1 of 10 items with two adverts gives s0 s1 s2 A
     * s3 s4 s5 s6 A s7 s8 s9.
     */
    public ArrayList<TeamShowInfo>  insertceshiData(List<TeamShowInfo> data, int page) {
        if (page==1){
            sourceList.clear();
            resultList.clear();
        }
        // Indices continue from earlier pages, so cases 3, 8, 15, 20 and every tenth index past 20
        // count across all pages.
        lastSize= sourceList.size();
        sourceList.addAll(data);
        for (int i = lastSize; i < sourceList.size(); i++) {
            resultList.add(sourceList.get(i));
            if (advertList.size() != 0) {
                switch (i) {
                    case 3:
                        resultList.add(3, advertList.get(0));
                        advertList.remove(0);
                        break;
                    case 8:
                        resultList.add(8, advertList.get(0));
                        advertList.remove(0);
                        break;
                    case 15:
                        resultList.add(15, advertList.get(0));
                        advertList.remove(0);
                        break;
                    case 20:
                        resultList.add(20, advertList.get(0));
                        advertList.remove(0);
                        break;
                }
                if (i>20 &&  i %10==0){
                    resultList.add(i, advertList.get(0));
                    advertList.remove(0);
                }
            }
        }
        AppLogger.e("-----insertceshiData-------" +resultList.size());
        return resultList;
    }

    public void setAdvertList(List<TeamShowInfo> advertList) {
        this.advertList = advertList;
    }

}
