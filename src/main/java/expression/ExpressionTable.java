/*
 * Holds five pages of bracketed expression tags and a map from each non-empty tag to its view id
 * in the generated R.id class. Each page has 21 entries, so index 20 lines up with the delete cell
 * the adapter draws, and unused slots are empty strings. The static initializer fills the map once
 * when the class loads, before any getter can run. The getters hand out the static map and arrays
 * themselves, so a change made by one caller is seen by all others.
 */
package expression;

import java.util.HashMap;

import com.fenvavo.epk.R;

public class ExpressionTable {

	/**
	 * Null until getPageTitle first runs, then a one-element array reused on every call.
	 */
	private static String pageTitle[];

	/**
	 * First page: 20 tags, then an empty string in slot 20, where the adapter draws the delete
	 * cell instead of text.
	 */
	public static final String tagsGroup1[] = { "[aa_keai]", "[ab_haha]",
			"[ac_xixi]", "[ad_xiaoku]", "[ae_sikao]", "[af_numa]", "[ag_xu]",
			"[ah_guzhang]", "[ai_zuohengheng]", "[aj_youhengheng]",
			"[ak_qinqin]", "[al_yiwen]", "[am_baibai]", "[an_hehe]",
			"[ao_yinxian]", "[ap_haixiu]", "[aq_jiyan]", "[ar_dalian]",
			"[as_nu]", "[at_lei]", "" };

	/**
	 * Second page, with the same layout of 20 tags and an empty slot 20.
	 */
	public static final String tagsGroup2[] = { "[ba_bishi]", "[bb_chanzui]",
			"[bc_chijing]", "[bd_dahaqi]", "[be_beishang]", "[bf_bizui]",
			"[bg_ding]", "[bh_ganmao]", "[bi_han]", "[bj_aini]",
			"[bk_heixian]", "[bl_heng]", "[bm_huaxin]", "[bn_kelian]",
			"[bo_ku]", "[bp_kun]", "[bq_landelini]", "[br_qian]", "[bs_shayan]",
			"[bt_shengbing]", "" };

	/**
	 * Each index here must stay in step with its put call in the static block below, or tags map
	 * to the wrong ids.
	 */
	public static final String tagsGroup3[] = { "[ca_shiwang]", "[cb_shuijiao]",
			"[cc_zhuakuang]", "[cd_taikaixin]", "[ce_touxiao]", "[cf_tu]",
			"[cg_wabishi]", "[ch_weiqu]", "[ci_yun]", "[cj_shuai]",
			"[ck_doge]", "[cl_miao]", "[cm_xiongmao]", "[cn_tuzi]",
			"[co_zhutou]", "[cp_shenshou]", "[cq_nanhaier]", "[cr_nvhaier]",
			"[cs_feizao]", "[ct_aoteman]", "" };

	public static final String tagsGroup4[] = { "[da_geili]", "[db_jiong]",
			"[dc_meng]", "[dd_shenma]", "[de_v5]", "[df_xi]", "[dg_zhi]",
			"[dh_buyao]", "[di_good]", "[dj_haha]", "[dk_lai]", "[dl_ok]",
			"[dm_ruo]", "[dn_woshou]", "[do_ye]", "[dp_zan]", "[dq_zuoyi]",
			"[dr_shangxin]", "[ds_xin]", "[dt_dangao]", "" };

	/**
	 * Only 18 tags, so slots 18 to 20 are empty: the adapter shows blank cells at 18 and 19 and
	 * the delete cell at 20.
	 */
	public static final String tagsGroup5[] = { "[ea_feiji]", "[eb_ganbei]",
			"[ec_huatong]", "[ed_lazhu]", "[ee_liwu]", "[ef_lvsidai]",
			"[eg_weibo]", "[eh_weiguan]", "[ei_yinyue]", "[ej_zhaoxiangji]",
			"[ek_zhong]", "[el_weifeng]", "[em_xianhua]", "[en_taiyang]",
			"[eo_yueliang]", "[ep_fuyun]", "[eq_xiayu]", "[er_shachenbao]", "",
			"", "" };

	/**
	 * Keys are the exact bracketed strings, so a lookup needs the brackets and matches case. Empty
	 * placeholders are never keys, so looking one up returns null.
	 */
	private static HashMap<String, Integer> expressionIdMap = new HashMap<String, Integer>();
	/**
	 * Sized 21 like a page; slots start null until a caller writes into the array returned by
	 * getRecentExpression.
	 */
	private static String recentExpression[] = new String[21];
	static {

		// Registered by array index, 98 entries in all (20 for each of the first four pages, 18
		// for the fifth); no tag repeats, so no put overwrites another. Example: tagsGroup2[4] is
		// "[be_beishang]", which maps to R.id.be_beishang.
		expressionIdMap.put(tagsGroup1[0], R.id.aa_keai);
		expressionIdMap.put(tagsGroup1[1], R.id.ab_haha);
		expressionIdMap.put(tagsGroup1[2], R.id.ac_xixi);
		expressionIdMap.put(tagsGroup1[3], R.id.ad_xiaoku);
		expressionIdMap.put(tagsGroup1[4], R.id.ae_sikao);
		expressionIdMap.put(tagsGroup1[5], R.id.af_numa);
		expressionIdMap.put(tagsGroup1[6], R.id.ag_xu);
		expressionIdMap.put(tagsGroup1[7], R.id.ah_guzhang);
		expressionIdMap.put(tagsGroup1[8], R.id.ai_zuohengheng);
		expressionIdMap.put(tagsGroup1[9], R.id.aj_youhengheng);
		expressionIdMap.put(tagsGroup1[10], R.id.ak_qinqin);
		expressionIdMap.put(tagsGroup1[11], R.id.al_yiwen);
		expressionIdMap.put(tagsGroup1[12], R.id.am_baibai);
		expressionIdMap.put(tagsGroup1[13], R.id.an_hehe);
		expressionIdMap.put(tagsGroup1[14], R.id.ao_yinxian);
		expressionIdMap.put(tagsGroup1[15], R.id.ap_haixiu);
		expressionIdMap.put(tagsGroup1[16], R.id.aq_jiyan);
		expressionIdMap.put(tagsGroup1[17], R.id.ar_dalian);
		expressionIdMap.put(tagsGroup1[18], R.id.as_nu);
		expressionIdMap.put(tagsGroup1[19], R.id.at_lei);

		expressionIdMap.put(tagsGroup2[0], R.id.ba_bishi);
		expressionIdMap.put(tagsGroup2[1], R.id.bb_chanzui);
		expressionIdMap.put(tagsGroup2[2], R.id.bc_chijing);
		expressionIdMap.put(tagsGroup2[3], R.id.bd_dahaqi);
		expressionIdMap.put(tagsGroup2[4], R.id.be_beishang);
		expressionIdMap.put(tagsGroup2[5], R.id.bf_bizui);
		expressionIdMap.put(tagsGroup2[6], R.id.bg_ding);
		expressionIdMap.put(tagsGroup2[7], R.id.bh_ganmao);
		expressionIdMap.put(tagsGroup2[8], R.id.bi_han);
		expressionIdMap.put(tagsGroup2[9], R.id.bj_aini);
		expressionIdMap.put(tagsGroup2[10], R.id.bk_heixian);
		expressionIdMap.put(tagsGroup2[11], R.id.bl_heng);
		expressionIdMap.put(tagsGroup2[12], R.id.bm_huaxin);
		expressionIdMap.put(tagsGroup2[13], R.id.bn_kelian);
		expressionIdMap.put(tagsGroup2[14], R.id.bo_ku);
		expressionIdMap.put(tagsGroup2[15], R.id.bp_kun);
		expressionIdMap.put(tagsGroup2[16], R.id.bq_landelini);
		expressionIdMap.put(tagsGroup2[17], R.id.br_qian);
		expressionIdMap.put(tagsGroup2[18], R.id.bs_shayan);
		expressionIdMap.put(tagsGroup2[19], R.id.bt_shengbing);

		expressionIdMap.put(tagsGroup3[0], R.id.ca_shiwang);
		expressionIdMap.put(tagsGroup3[1], R.id.cb_shuijiao);
		expressionIdMap.put(tagsGroup3[2], R.id.cc_zhuakuang);
		expressionIdMap.put(tagsGroup3[3], R.id.cd_taikaixin);
		expressionIdMap.put(tagsGroup3[4], R.id.ce_touxiao);
		expressionIdMap.put(tagsGroup3[5], R.id.cf_tu);
		expressionIdMap.put(tagsGroup3[6], R.id.cg_wabishi);
		expressionIdMap.put(tagsGroup3[7], R.id.ch_weiqu);
		expressionIdMap.put(tagsGroup3[8], R.id.ci_yun);
		expressionIdMap.put(tagsGroup3[9], R.id.cj_shuai);
		expressionIdMap.put(tagsGroup3[10], R.id.ck_doge);
		expressionIdMap.put(tagsGroup3[11], R.id.cl_miao);
		expressionIdMap.put(tagsGroup3[12], R.id.cm_xiongmao);
		expressionIdMap.put(tagsGroup3[13], R.id.cn_tuzi);
		expressionIdMap.put(tagsGroup3[14], R.id.co_zhutou);
		expressionIdMap.put(tagsGroup3[15], R.id.cp_shenshou);
		expressionIdMap.put(tagsGroup3[16], R.id.cq_nanhaier);
		expressionIdMap.put(tagsGroup3[17], R.id.cr_nvhaier);
		expressionIdMap.put(tagsGroup3[18], R.id.cs_feizao);
		expressionIdMap.put(tagsGroup3[19], R.id.ct_aoteman);

		expressionIdMap.put(tagsGroup4[0], R.id.da_geili);
		expressionIdMap.put(tagsGroup4[1], R.id.db_jiong);
		expressionIdMap.put(tagsGroup4[2], R.id.dc_meng);
		expressionIdMap.put(tagsGroup4[3], R.id.dd_shenma);
		expressionIdMap.put(tagsGroup4[4], R.id.de_v5);
		expressionIdMap.put(tagsGroup4[5], R.id.df_xi);
		expressionIdMap.put(tagsGroup4[6], R.id.dg_zhi);
		expressionIdMap.put(tagsGroup4[7], R.id.dh_buyao);
		expressionIdMap.put(tagsGroup4[8], R.id.di_good);
		expressionIdMap.put(tagsGroup4[9], R.id.dj_haha);
		expressionIdMap.put(tagsGroup4[10], R.id.dk_lai);
		expressionIdMap.put(tagsGroup4[11], R.id.dl_ok);
		expressionIdMap.put(tagsGroup4[12], R.id.dm_ruo);
		expressionIdMap.put(tagsGroup4[13], R.id.dn_woshou);
		expressionIdMap.put(tagsGroup4[14], R.id.do_ye);
		expressionIdMap.put(tagsGroup4[15], R.id.dp_zan);
		expressionIdMap.put(tagsGroup4[16], R.id.dq_zuoyi);
		expressionIdMap.put(tagsGroup4[17], R.id.dr_shangxin);
		expressionIdMap.put(tagsGroup4[18], R.id.ds_xin);
		expressionIdMap.put(tagsGroup4[19], R.id.dt_dangao);

		// This group stops at index 17, its last non-empty tag.
		expressionIdMap.put(tagsGroup5[0], R.id.ea_feiji);
		expressionIdMap.put(tagsGroup5[1], R.id.eb_ganbei);
		expressionIdMap.put(tagsGroup5[2], R.id.ec_huatong);
		expressionIdMap.put(tagsGroup5[3], R.id.ed_lazhu);
		expressionIdMap.put(tagsGroup5[4], R.id.ee_liwu);
		expressionIdMap.put(tagsGroup5[5], R.id.ef_lvsidai);
		expressionIdMap.put(tagsGroup5[6], R.id.eg_weibo);
		expressionIdMap.put(tagsGroup5[7], R.id.eh_weiguan);
		expressionIdMap.put(tagsGroup5[8], R.id.ei_yinyue);
		expressionIdMap.put(tagsGroup5[9], R.id.ej_zhaoxiangji);
		expressionIdMap.put(tagsGroup5[10], R.id.ek_zhong);
		expressionIdMap.put(tagsGroup5[11], R.id.el_weifeng);
		expressionIdMap.put(tagsGroup5[12], R.id.em_xianhua);
		expressionIdMap.put(tagsGroup5[13], R.id.en_taiyang);
		expressionIdMap.put(tagsGroup5[14], R.id.eo_yueliang);
		expressionIdMap.put(tagsGroup5[15], R.id.ep_fuyun);
		expressionIdMap.put(tagsGroup5[16], R.id.eq_xiayu);
		expressionIdMap.put(tagsGroup5[17], R.id.er_shachenbao);

	}

	/**
	 * Returns the map itself, so a put or remove by a caller changes the table for the whole
	 * process.
	 */
	public static HashMap<String, Integer> getAllExpressionTable() {
		return expressionIdMap;
	}

	public static String[] getPageTitle() {

		// Created on the first call; later calls return the same array, so edits by a caller
		// persist.
		if (pageTitle == null) {
			pageTitle = new String[1];
			pageTitle[0] = "表情";

		}
		return pageTitle;
	}

	/**
	 * Returns the shared 21-slot array, not a copy.
	 */
	public static String[] getRecentExpression() {
		return recentExpression;
	}
}
