/*
 * A lazily created singleton that holds no state of its own and forwards four numbered pairs of
 * JSON string reads and writes to the like-named static PrefsHelper methods in the same package.
 */
package com.fenvavo.epk.bean;

public class LocalDataManager {
    private LocalDataManager() {
    }


    private static LocalDataManager instance;

    /**
     * desc   : 单例模式
     */
    public static LocalDataManager getInstance() {
        // The outer null check skips locking once the instance exists; the second check inside the
        // class lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (LocalDataManager.class) {
                if (instance == null) {
                    instance = new LocalDataManager();
                }
            }
        }
        return instance;
    }

    public String getJSON() {
        return PrefsHelper.getJson();
    }

    public String getJSON1() {
        return PrefsHelper.getJson1();
    }

    public String getJSON2() {
        return PrefsHelper.getJson2();
    }

    public String getJSON3() {
        return PrefsHelper.getJson3();
    }

    public void setJSon(String json) {
        PrefsHelper.setJosn(json);
    }

    public void setJSon1(String json) {
        PrefsHelper.setJosn1(json);
    }

    public void setJSon2(String json) {
        PrefsHelper.setJosn2(json);
    }

    public void setJSon3(String json) {
        PrefsHelper.setJosn3(json);
    }
}
