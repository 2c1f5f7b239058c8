/*
 * Public fields for one item: id, add_time, content, user_avatar and user_name, plus water_img, a
 * list of ImgBean each holding one uri string.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class ItemDongtaiBean {

    public String id;
    public String add_time;
    public String content;
    public String user_avatar;
    public String user_name;
    public List<ImgBean> water_img;
    public static class ImgBean {

        public String uri;
    }
}
