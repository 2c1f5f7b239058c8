/*
 * Holds one record of account and tracking settings. String fields are stored exactly as the
 * setters give them, and six numeric getters parse them only when read, falling back to fixed
 * defaults when the text is null or empty. The nested objects and the two lists start as fresh
 * empty instances, so their getters return non-null values until a setter replaces them. Four
 * nested classes are inner classes and two are static, and all implement Serializable, so the
 * whole graph is written together. getReg_date and both getTrackId methods fill in a value on
 * first read and keep it, so reading can also change state.
 */
package com.fenvavo.epk.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProblemInfo implements Serializable {
    private static final int DEF_DIV_SCALE = 10;

    private String id;
    private String ks_id;
    private String opeartor;
    private String version;
    /**
     * Kept as text. getVector and getGps_rate turn it into a number only when read, so a malformed
     * value stays here until the getter throws.
     */
    private String vector;
    private String gps_rate;
    private String reg_date;
    /**
     * NormeZoBean, MiDongBean, JiaMing and TanKuang are inner classes, so each instance here is
     * bound to this ProblemInfo object.
     */
    private NormeZoBean hua_mi = new NormeZoBean();
    private MiDongBean mi_dong = new MiDongBean();
    private JiaMing jia_ming = new JiaMing();
    private List<TanKuang> tan_kuang = new ArrayList<>();
    private List<String> user_tag = new ArrayList<>();
    /**
     * Boxed Boolean, so it stays null until set, and a caller that unboxes it must handle that
     * case.
     */
    private Boolean health_reload_bind;
    private EZonBean e_zon = new EZonBean();
    private String add_time;
    private String edit_time;
    /**
     * These four bounds are stored as text and parsed by the int getters below. Setting one to an
     * empty string brings back its default on the next read.
     */
    private String pace_max;
    private String pace_min;
    private String stride_max;
    private String stride_min;
    private KsFitBean ks_fit = new KsFitBean();
    private String report_url;

    public String getAdd_time() {
        return add_time;
    }

    public EZonBean getE_zon() {
        return e_zon;
    }

    public String getEdit_time() {
        return edit_time;
    }

    /**
     * Returns 100 when gps_rate is null or empty and otherwise parses it, so "87.5" gives 87.5 and
     * a non-numeric string throws NumberFormatException.
     */
    public double getGps_rate() {
        if (TextUtils.isEmpty(gps_rate)) {
            return 100;
        }
        return Double.parseDouble(gps_rate);
    }

    public Boolean getHealth_reload_bind() {
        return health_reload_bind;
    }

    public NormeZoBean getHua_mi() {
        return hua_mi;
    }

    public String getId() {
        return id;
    }

    public JiaMing getJia_ming() {
        return jia_ming;
    }

    public KsFitBean getKs_fit() {
        return ks_fit;
    }

    public String getKs_id() {
        return ks_id;
    }

    public MiDongBean getMi_dong() {
        return mi_dong;
    }

    public String getOpeartor() {
        return opeartor;
    }

    /**
     * Parses pace_max as an int and falls back to 1200 when it is null or empty. A decimal such as
     * "300.5" throws NumberFormatException, because Integer.parseInt accepts only whole numbers.
     */
    public int getPace_max() {
        if (TextUtils.isEmpty(pace_max)) {
            return 1200;
        }
        return Integer.parseInt(pace_max);
    }

    /**
     * Follows the rule of getPace_max with a default of 150, so with neither bound set the range
     * read back is 150 to 1200. Nothing here checks the minimum against the maximum.
     */
    public int getPace_min() {
        if (TextUtils.isEmpty(pace_min)) {
            return 150;
        }
        return Integer.parseInt(pace_min);
    }

    /**
     * Replaces a null reg_date with an empty string and stores it, so later reads and
     * serialization see "" rather than null. An empty value that was set explicitly is returned as
     * it is.
     */
    public String getReg_date() {
        if (reg_date == null)
            reg_date = "";
        return reg_date;
    }

    public String getReport_url() {
        return report_url;
    }

    /**
     * Parses stride_max and defaults to 300 when it is null or empty.
     */
    public int getStride_max() {
        if (TextUtils.isEmpty(stride_max)) {
            return 300;
        }
        return Integer.parseInt(stride_max);
    }

    /**
     * Parses stride_min and defaults to 15 when it is null or empty, so with neither stride bound
     * set the range read back is 15 to 300.
     */
    public int getStride_min() {
        if (TextUtils.isEmpty(stride_min)) {
            return 15;
        }
        return Integer.parseInt(stride_min);
    }

    /**
     * Returns the field's own list rather than a copy, so a caller that adds or removes entries
     * changes this object.
     */
    public List<TanKuang> getTan_kuang() {
        return tan_kuang;
    }

    /**
     * Returns the field's own list, so the caller's edits change this object's tags directly.
     */
    public List<String> getUser_tag() {
        return user_tag;
    }

    /**
     * Parses vector as an int and defaults to 20 when it is null or empty.
     */
    public int getVector() {
        if (TextUtils.isEmpty(vector)) {
            return 20;
        }
        return Integer.parseInt(vector);
    }

    public String getVersion() {
        return version;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setE_zon(EZonBean e_zon) {
        this.e_zon = e_zon;
    }

    public void setEdit_time(String edit_time) {
        this.edit_time = edit_time;
    }

    public void setGps_rate(String gps_rate) {
        this.gps_rate = gps_rate;
    }

    public void setHealth_reload_bind(Boolean health_reload_bind) {
        this.health_reload_bind = health_reload_bind;
    }

    public void setHua_mi(NormeZoBean hua_mi) {
        this.hua_mi = hua_mi;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJia_ming(JiaMing jia_ming) {
        this.jia_ming = jia_ming;
    }

    public void setKs_fit(KsFitBean ks_fit) {
        this.ks_fit = ks_fit;
    }

    public void setKs_id(String ks_id) {
        this.ks_id = ks_id;
    }

    public void setMi_dong(MiDongBean mi_dong) {
        this.mi_dong = mi_dong;
    }

    public void setOpeartor(String opeartor) {
        this.opeartor = opeartor;
    }

    /**
     * Takes text even though getPace_max returns an int. The value is parsed only when read, so
     * invalid input shows up at the getter and not here.
     */
    public void setPace_max(String pace_max) {
        this.pace_max = pace_max;
    }

    public void setPace_min(String pace_min) {
        this.pace_min = pace_min;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public void setReport_url(String report_url) {
        this.report_url = report_url;
    }

    public void setStride_max(String stride_max) {
        this.stride_max = stride_max;
    }

    public void setStride_min(String stride_min) {
        this.stride_min = stride_min;
    }

    public void setUser_tag(List<String> user_tag) {
        this.user_tag = user_tag;
    }

    public void setVector(String vector) {
        this.vector = vector;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Joins the raw fields with no separator between each value and the next label. A null
        // field prints as "null", and the defaults that the getters apply do not appear.
        String str = "stride_max：" + stride_max + "stride_min:" + stride_min + "pace_max:" + pace_max + "pace_min:" + pace_min + "gps_rate:" + gps_rate;
        return str;
    }

    /**
     * Each instance keeps a hidden reference to its ProblemInfo, so code outside this class
     * creates one as info.new NormeZoBean(). Serializing an instance alone also writes that
     * enclosing ProblemInfo.
     */
    public class NormeZoBean implements Serializable {
        /**
         * All six fields start as empty strings, so the getters return "" rather than null unless
         * a setter passes null.
         */
        private String ks_id = "";
        private String access_token = "";
        private String user_id = "";
        private String user_name = "";
        private String user_avatar = "";
        private String trackId = "";

        public String getAccess_token() {
            return access_token;
        }

        public String getKs_id() {
            return ks_id;
        }

        /**
         * When trackId is empty, it is replaced by a fixed fallback string and stored, so the
         * first read changes the field. setTrackId must not be given null, because equals is
         * called on the field itself and would throw NullPointerException.
         */
        public String getTrackId() {
            if (trackId.equals(""))
                trackId = "1553503590000";
            return trackId;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public void setKs_id(String ks_id) {
            this.ks_id = ks_id;
        }

        public void setTrackId(String trackId) {
            this.trackId = trackId;
        }

        public void setUser_avatar(String user_avatar) {
            this.user_avatar = user_avatar;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }

    /**
     * Has the same fields and defaults as NormeZoBean but is a separate type, so the two cannot be
     * swapped as setter arguments.
     */
    public class MiDongBean implements Serializable {
        private String ks_id = "";
        private String access_token = "";
        private String user_id = "";
        private String user_name = "";
        private String user_avatar = "";
        private String trackId = "";

        public String getAccess_token() {
            return access_token;
        }

        public String getKs_id() {
            return ks_id;
        }

        /**
         * Uses the same fallback rule as NormeZoBean.getTrackId.
         */
        public String getTrackId() {
            if (trackId.equals(""))
                trackId = "1553503590000";
            return trackId;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public void setKs_id(String ks_id) {
            this.ks_id = ks_id;
        }

        public void setTrackId(String trackId) {
            this.trackId = trackId;
        }

        public void setUser_avatar(String user_avatar) {
            this.user_avatar = user_avatar;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }

    /**
     * Unlike the other inner classes, its fields are public and start unset: ks_id is null and
     * bind is false until assigned.
     */
    public class JiaMing implements Serializable {
        public String ks_id;
        public boolean bind;

        public String getKs_id() {
            return ks_id;
        }

        public boolean isBind() {
            return bind;
        }

        public void setBind(boolean bind) {
            this.bind = bind;
        }

        public void setKs_id(String ks_id) {
            this.ks_id = ks_id;
        }
    }

    /**
     * Each element of the tan_kuang list is an instance of this inner class, so it needs an
     * enclosing ProblemInfo to be created.
     */
    public class TanKuang implements Serializable {
        public String path = "";
        public String path_uri = "";
        /**
         * pop_id is the only field here without an empty-string default, so getPop_id returns null
         * on a fresh instance.
         */
        public String pop_id;
        public String type = "";
        public String title = "";
        public String mode = "";

        public String getMode() {
            return mode;
        }

        public String getPath() {
            return path;
        }

        public String getPath_uri() {
            return path_uri;
        }

        public String getPop_id() {
            return pop_id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setPath_uri(String path_uri) {
            this.path_uri = path_uri;
        }

        public void setPop_id(String pop_id) {
            this.pop_id = pop_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Static nested, so unlike the four inner classes it is created without a ProblemInfo, as new
     * ProblemInfo.EZonBean(). ks_id starts null and bind starts false.
     */
    public static class EZonBean implements Serializable {
        private String ks_id;
        private boolean bind;

        public String getKs_id() {
            return ks_id;
        }

        public boolean isBind() {
            return bind;
        }

        public void setBind(boolean bind) {
            this.bind = bind;
        }

        public void setKs_id(String ks_id) {
            this.ks_id = ks_id;
        }
    }

    /**
     * Has the same fields and defaults as EZonBean but is kept as its own static type.
     */
    public static class KsFitBean implements Serializable {
        private String ks_id;
        private boolean bind;

        public String getKs_id() {
            return ks_id;
        }

        public boolean isBind() {
            return bind;
        }

        public void setBind(boolean bind) {
            this.bind = bind;
        }

        public void setKs_id(String ks_id) {
            this.ks_id = ks_id;
        }
    }
}
