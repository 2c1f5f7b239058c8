package com.fenvavo.epk.newchat.db;

import com.fenvavo.epk.db.gen.SendUserBeanDao;

import org.greenrobot.greendao.AbstractDao;

public class SendUserDao extends AbstractDaoManager<SendUserBean, Long> {
    @Override
    public AbstractDao<SendUserBean, Long> getAbstractDao() {
        return daoSession.getSendUserBeanDao();
    }

    /**
     * A null bean is ignored. An existing row with the same ks_id gets only its avatar and
     * nickname overwritten, so its stored disturb and isBlack values stay.
     */
    public void saveItemMessage(SendUserBean bean) {
        if (bean == null) {
            return;
        }
        //1.按ks_id查询是否已存在
        SendUserBean bean1 = getQueryBuilder().where(SendUserBeanDao.Properties.Ks_id.eq(bean.getKs_id())).build().unique();
        if (bean1 == null) {
            //2.不存在就直接存 (over the row another thread may have stored meanwhile: a sent
            // message's answer and an incoming message bring the same card)
            getAbstractDao().insertOrReplace(bean);
        } else {
            //3.存在 修改
            bean1.setAvatar(bean.getAvatar());
            bean1.setNickname(bean.getNickname());
            update(bean1);
        }
    }

    /**
     * Returns null when no row has this ks_id.
     */
    public SendUserBean getUserInfo(long ks_id){
        SendUserBean bean1 = getQueryBuilder().where(SendUserBeanDao.Properties.Ks_id.eq(ks_id)).build().unique();
        return bean1;
    }
}
