/*
 * Keeps one device's identity, limits and latest workout readings as a mutable record, and derives
 * capability rules from them. Setters mostly store values as given, but setName also picks the
 * protocol number, 2 or 0. Status.getStatus(int, int) then uses that number to translate raw
 * status codes. isSupportIncline and isSupportSpeedControl combine model, maxIncline or maxSpeed
 * with isNewModel, which reads year and month, so those fields should be set before the checks are
 * relied on.
 */
package com.fenvavo.epk.pk.device;

import android.util.SparseArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class KsDevice {

    private String name;
    private String mac;
    private int protocol;
    private int vendor;
    private int model;
    private int serial;
    private int minIncline;
    private int maxIncline;
    private double minSpeed;
    private double maxSpeed;
    /**
     * Maps an incline step from 0 to 16 to a fixed double read by incline2Climb; filled once by
     * the constructor through initInclineTable.
     */
    private SparseArray<Double> inclineClimbTable;
    private int metric;
    private Status status;
    //生产年月
    private int year;
    /**
     * Together with year, this is zero-padded into a yyyyMMdd string by isNewModel; 0 counts as
     * unknown in isGetBaseDeviceInfo.
     */
    private int month;
    private double accumulatedDistance;
    private int ver;
    private boolean abnormal;

    public boolean isSupportInclineAndSpeed() {
        return supportInclineAndSpeed;
    }

    /**
     * Set only by setName, to true when the name contains 'V'; nothing in this class sets it back
     * to false.
     */
    private boolean supportInclineAndSpeed;

    /**
     * The int each constant carries is not what the getStatus lookups compare against; both
     * lookups match raw device codes and return a constant.
     */
    public enum Status {
        /**
         * 正常
         */
        STATUS_NORMAL(0), STATUS_END(10), STATUS_START(11), STATUS_RUNNING(2),
        STATUS_STOP(5), STATUS_ERROR(6), STATUS_SAFETY(1), STATUS_DISRUN(4), STATUS_PAUSE(3),CTRL_USER(12),CTRL_START(13),
        CTRL_RUN(14),CTRL_STOP(15),CTRL_SPEED(16),CTRL_INCLINE(17);

        private int value;

        Status(int value) {
            this.value = value;
        }

        /**
         * Accepts either plain codes 0–6 or KsProtocol.STATUS values: 0 or 0x0b gives NORMAL, 1 or
         * 0x0a SAFETY, 2 or 0x12 RUNNING, 3 and 4 DISRUN, 5 or 0x13 STOP, 6 ERROR, 0x0F START and
         * 0x18 PAUSE. Any other code, such as 0x14, falls through to DISRUN, so this overload
         * never returns null.
         */
        public static Status getStatus(int value) {
            if (value == 0 || value ==  KsProtocol.STATUS.STATUS_NORMAL.value) {
                return STATUS_NORMAL;
            } else if (value == 1 || value ==  KsProtocol.STATUS.STATUS_SAFETY.value) {
                return STATUS_SAFETY;
            } else if (value == 2|| value ==  KsProtocol.STATUS.STATUS_RUNNING.value) {
                return STATUS_RUNNING;
            } else if (value == 3) {
                return STATUS_DISRUN;
            } else if (value == 4) {
                return STATUS_DISRUN;
            }else if(value == 5|| value ==  KsProtocol.STATUS.STATUS_STOP.value){
                return STATUS_STOP;
            }else if(value == 6){
                return STATUS_ERROR;
            }else if(value ==  KsProtocol.STATUS.STATUS_START.value){
                return STATUS_START;
            }else if(value ==  KsProtocol.STATUS.STATUS_PAUSE.value){
                return STATUS_PAUSE;
            }
            return STATUS_DISRUN;
        }

        /**
         * Picks a table by the protocol number that setName assigns. Protocol 0 matches
         * ZhongYangProtocol.SYS_STATUS codes and returns null when none matches. Protocol 2
         * matches KsProtocol.STATUS codes and turns anything unmatched into DISRUN. Any other
         * protocol number gives null, so callers must handle null.
         */
        public static Status getStatus(int protocol, int status) {
            // 0: ZhongYangProtocol
            if (protocol == 0) {
                if (status == ZhongYangProtocol.SYS_STATUS.STATUS_NORMAL.value) {
                    return STATUS_NORMAL;
                } else if (status == ZhongYangProtocol.SYS_STATUS.STATUS_END.value) {
                    return STATUS_END;
                } else if (status == ZhongYangProtocol.SYS_STATUS.STATUS_START.value) {
                    return STATUS_START;
                } else if (status == ZhongYangProtocol.SYS_STATUS.STATUS_RUNNING.value) {
                    return STATUS_RUNNING;
                } else if (status == ZhongYangProtocol.SYS_STATUS.STATUS_STOP.value) {
                    return STATUS_STOP;
                } else if (status == ZhongYangProtocol.SYS_STATUS.STATUS_ERROR.value) {
                    return STATUS_ERROR;
                } else if (status == ZhongYangProtocol.SYS_STATUS.STATUS_SAFETY.value) {
                    return STATUS_SAFETY;
                } else if (status == ZhongYangProtocol.SYS_STATUS.STATUS_DISRUN.value) {
                    return STATUS_DISRUN;
                }
            // 2: KsProtocol
            } else if (protocol == 2) {
                if (status ==  KsProtocol.STATUS.STATUS_SAFETY.value) {
                    return STATUS_SAFETY;
                } else if (status ==  KsProtocol.STATUS.STATUS_NORMAL.value) {
                    return STATUS_NORMAL;
                } else if (status <= 17 && status >=12) {
                    return STATUS_START;
                }else if(status ==  KsProtocol.STATUS.STATUS_NORMAL.value){
                    return STATUS_NORMAL;
                }else if(status ==  KsProtocol.STATUS.STATUS_RUNNING.value){
                    return STATUS_RUNNING;
                }else if(status ==  KsProtocol.STATUS.STATUS_STOP.value){
                    return STATUS_STOP;
                }else if(status ==  KsProtocol.STATUS.STATUS_SELF_CHECK.value || status ==  KsProtocol.STATUS.STATUS_DISRUN.value){
                    return STATUS_DISRUN;
                }
                // Unmatched KS codes, including STATUS_PAUSE 0x18, come out as DISRUN rather than
                // null.
                return STATUS_DISRUN;
            }

            return null;
        }
    }

    private double speed;

    private int incline;

    private int preTime;

    private int totalTime;

    private double totalDist;

    private int totalSteps;

    private double totalEnergy;
    /**
     * Written only by checkDistOverFlow, which recomputes it on every call.
     */
    private boolean distOverFlow = false;
    private int minHeart;
    private int maxHeart;
    /**
     * Holds the very array passed to setHeartList, not a copy, and getHeartList returns that same
     * reference.
     */
    private int[] heartList;

    /**
     * Builds the incline table at construction so incline2Climb works on a fresh instance; all
     * other fields start at Java defaults, so status is null and numbers are 0.
     */
    public KsDevice() {
        initInclineTable();
    }

    private void initInclineTable() {
        inclineClimbTable = new SparseArray<>();
        inclineClimbTable.put(0, 0.000000000d);
        inclineClimbTable.put(1, 0.348994967d);
        inclineClimbTable.put(2, 0.3925981576d);
        inclineClimbTable.put(3, 0.4361938737d);
        inclineClimbTable.put(4, 0.4797812852d);
        inclineClimbTable.put(5, 0.5233595624d);
        inclineClimbTable.put(6, 0.580867496d);
        inclineClimbTable.put(7, 0.6383561606d);
        inclineClimbTable.put(8, 0.6975647374d);
        inclineClimbTable.put(9, 0.7550084144d);
        inclineClimbTable.put(10, 0.8124270456d);
        inclineClimbTable.put(11, 0.8715574275d);
        inclineClimbTable.put(12, 0.9150161866d);
        inclineClimbTable.put(13, 0.9584575252d);
        inclineClimbTable.put(14, 1.001880616d);
        inclineClimbTable.put(15, 1.045284633d);
        inclineClimbTable.put(16, 1.102547328d);
    }

    /**
     * True only when distance equals 65.535 exactly and totalDist is at least that; any other
     * input clears the flag. It reads totalDist as it stands at call time, so calling it before or
     * after setTotalDist can change the result.
     */
    public void checkDistOverFlow(double distance) {
        distOverFlow = distance == 65.535 && distance <= totalDist;
    }

    /**
     * SparseArray.get returns null for a key outside 0–16, and unboxing that null to double throws
     * NullPointerException.
     */
    public double incline2Climb(int key) {
        return inclineClimbTable.get(key);
    }

    public boolean isAbnormal() {
        return abnormal;
    }

    public double getAccumulatedDistance() {
        return accumulatedDistance;
    }

    public int[] getHeartList() {
        return heartList;
    }

    public int getIncline() {
        return incline;
    }

    public boolean isDistOverFlow() {
        return distOverFlow;
    }

    public String getMac() {
        return mac;
    }

    public int getMaxHeart() {
        return maxHeart;
    }

    public int getMaxIncline() {
        return maxIncline;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public int getMetric() {
        return metric;
    }

    public int getMinHeart() {
        return minHeart;
    }

    public int getMinIncline() {
        return minIncline;
    }

    public double getMinSpeed() {
        return minSpeed;
    }

    public int getModel() {
        return model;
    }

    public int getMonth() {
        return month;
    }

    public String getName() {
        return name;
    }

    public int getPreTime() {
        return preTime;
    }

    public int getProtocol() {
        return protocol;
    }

    public int getSerial() {
        return serial;
    }

    public double getSpeed() {
        return speed;
    }

    public Status getStatus() {
        return status;
    }

    public double getTotalDist() {
        return totalDist;
    }

    public double getTotalEnergy() {
        return totalEnergy;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getVendor() {
        return vendor;
    }

    public int getVer() {
        return ver;
    }

    public int getYear() {
        return year;
    }

    public boolean isGetBaseDeviceInfo() {
        // Zero is the unset value for these four fields, so this is true only once model,
        // maxSpeed, year and month all hold non-zero values.
        return model != 0 && maxSpeed != 0 && year != 0 && month != 0;
    }

    public boolean isSupportIncline() {
        // Amounts to maxIncline != 0 with a model that is neither one of the listed numbers nor
        // flagged by isNewModel. Example: model 100 with maxIncline 12 and a release date below
        // the threshold gives true, while the same device as model 444 gives false.
        if(maxIncline !=0&&(model == 940 ||model == 40000 ||model == 40007 ||model == 40008||model == 444||isNewModel())){
            return false;
        }else {
            return  maxIncline !=0;
        }
    }


    public boolean isSupportSpeedControl() {
        // Requires a non-zero maxSpeed and a model that isNewModel does not flag.
        return maxSpeed != 0 && !isNewModel();
    }

    public boolean isNewModel() {
        // Builds an eight-digit yyyyMMdd string with day 01, padding a single-digit year or month
        // with a leading zero; year must stay below 100 for the string to keep eight digits.
        String releaseDate = "20" + (year < 10 ? "0" + year : year) + (month < 10 ? "0" + month : month) + "01";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        long ts = 0;// 该日期距离（1970-1-1）以前的毫秒数
        try {
            // Parsed in the default time zone. If parsing fails, ts stays 0, so only the three
            // model numbers below can make the result true.
            calendar.setTime(sdf.parse(releaseDate));
            ts = calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // True for three fixed model numbers whatever the date; otherwise true when the release
        // time in milliseconds is at or after the fixed threshold.
        return model == 346 || model == 940 || model == 245 || ts >= 1446307200000L;
    }

    public void setAbnormal(boolean abnormal) {
        this.abnormal = abnormal;
    }

    public void setAccumulatedDistance(double accumulatedDistance) {
        this.accumulatedDistance = accumulatedDistance;
    }

    public void setHeartList(int[] heartList) {
        this.heartList = heartList;
    }

    public void setIncline(int incline) {
        this.incline = incline;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMaxHeart(int maxHeart) {
        this.maxHeart = maxHeart;
    }

    public void setMaxIncline(int maxIncline) {
        this.maxIncline = maxIncline;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setMetric(int metric) {
        this.metric = metric;
    }

    public void setMinHeart(int minHeart) {
        this.minHeart = minHeart;
    }

    public void setMinIncline(int minIncline) {
        this.minIncline = minIncline;
    }

    public void setMinSpeed(double minSpeed) {
        // Raises any value below 1 to 1, so 0.5 becomes 1 while 1.5 is kept.
        this.minSpeed = minSpeed < 1 ? 1 : minSpeed;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setName(String name) {
        this.name = name;
        // name must be non-null, since contains is called on it. A 'V' anywhere in the name,
        // matched case-sensitively, selects protocol 2. Until setName runs, protocol stays 0, so
        // it should be called before getProtocol() is fed to Status.getStatus.
        if (name.contains("V")) {
            // 2: KsProtocol
            protocol = 2;
            // A later name without 'V' switches protocol back to 0 but leaves this flag true.
            supportInclineAndSpeed = true;
        } else {
            // 0: ZhongYangProtocol
            protocol = 0;
        }
    }

    public void setPreTime(int preTime) {
        this.preTime = preTime;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setTotalDist(double totalDist) {
        this.totalDist = totalDist;
    }

    public void setTotalEnergy(double totalEnergy) {
        this.totalEnergy = totalEnergy;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setVendor(int vendor) {
        this.vendor = vendor;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // Arrays.toString prints heartList's elements, or "null" when no list has been set.
        return "KsDevice{" +
                "name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", protocol=" + protocol +
                ", vendor=" + vendor +
                ", model=" + model +
                ", serial=" + serial +
                ", minIncline=" + minIncline +
                ", maxIncline=" + maxIncline +
                ", minSpeed=" + minSpeed +
                ", maxSpeed=" + maxSpeed +
                ", metric=" + metric +
                ", status=" + status +
                ", year=" + year +
                ", month=" + month +
                ", accumulatedDistance=" + accumulatedDistance +
                ", ver=" + ver +
                ", abnormal=" + abnormal +
                ", supportInclineAndSpeed=" + supportInclineAndSpeed +
                ", speed=" + speed +
                ", incline=" + incline +
                ", preTime=" + preTime +
                ", totalTime=" + totalTime +
                ", totalDist=" + totalDist +
                ", totalSteps=" + totalSteps +
                ", totalEnergy=" + totalEnergy +
                ", minHeart=" + minHeart +
                ", maxHeart=" + maxHeart +
                ", heartList=" + Arrays.toString(heartList) +
                '}';
    }
}
