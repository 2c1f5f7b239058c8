/*
 * Lets greenDAO keep a SendUserBean property in a String column as fastjson JSON text and read it
 * back with JSON.parseObject.
 */
package com.fenvavo.epk.newchat.db;

import com.alibaba.fastjson.JSON;

import org.greenrobot.greendao.converter.PropertyConverter;

public class SendUserBeanJsonConverter implements PropertyConverter<SendUserBean, String> {

    //把SendUserBean转String
    @Override
    public String convertToDatabaseValue(SendUserBean entityProperty) {
        return JSON.toJSONString(entityProperty);
    }

    //把String转SendUserBean
    @Override
    public SendUserBean convertToEntityProperty(String databaseValue) {
        return JSON.parseObject(databaseValue, SendUserBean.class);
    }
}
