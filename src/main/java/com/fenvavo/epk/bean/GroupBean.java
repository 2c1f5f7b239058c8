/*
 * Holds a group's avatar, name, assets URL, sort value and two views of its departments. dept_list
 * holds plain names and dept_map holds string-keyed maps. The fields are public and filled by
 * fastjson. The two department fields are separate and nothing keeps them in step.
 */
package com.fenvavo.epk.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Map;

public class GroupBean  {

    /**
     * dept_map : [[{"value":3592},{"key":"一级部门1"}],[{"value":2205},{"key":"一级部门"}],[{"value":3748},{"key":"二级部门1"}],[{"value":3591},{"key":"超级管理员"}],[{"value":3593},{"key":"用户组111"}],[{"value":3590},{"key":"用户组222"}],[{"value":3513},{"key":"用户组222L"}],[{"value":2206},{"key":"运营管理员"}]]
     * dept_list : ["一级部门1","一级部门","二级部门1","超级管理员","用户组111","用户组222","用户组222L","运营管理员"]
     * sort : 1
     */

    public String avatar;
    /** The directed editor's groups (Group) hold it under "name". */
    @JSONField(alternateNames = {"name"})
    public String groupname;
    public String assetsUrl;
    public String sort;
    public List<String> dept_list;
    /**
     * Each element is a String-to-String map; null if the key is absent.
     */
    public List<Map<String,String>> dept_map;
}
