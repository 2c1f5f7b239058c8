/*
 * Holds a reply code and a list of team entries. In each entry team_id is public, name can be read
 * only through its getter, and checkbox alone has a setter.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class ShowSettingBean {
    public String code;
    public List<DataBean1> data;

    public static class DataBean1 {
        public String team_id;
        private String name;
        private boolean checkbox;

        public String getName() {
            return name;
        }

        public boolean isCheckbox() {
            return checkbox;
        }

        public void setCheckbox(boolean checkbox) {
            this.checkbox = checkbox;
        }
    }
}
