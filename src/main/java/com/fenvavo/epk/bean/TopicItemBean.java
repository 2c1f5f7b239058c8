/*
 * Serializable topic record with public string fields, an int topic_type, and lists of slogan
 * lines and image strings.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;
import java.util.List;

public class TopicItemBean implements Serializable {

    public String id;
    public String topic;
    public String publicity_url;
    public String logo;
    public String content;
    public int topic_type;
    public List<String> slogan_content;
    public List<String> img;

}
