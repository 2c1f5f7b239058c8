/*
 * getAppLocale maps the default Locale to a region code through an ordered LocaleRule table where
 * the first match wins. It keeps the last tag and its result in two volatile fields, so repeated
 * calls with an unchanged locale skip the regex work.
 */
package app.updater.sdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 客户端地区映射
 * <p>
 * 1. 调用Locale类getDefault方法，提取当前语言标签和语言
 * 2. 若语言与映射表中某一行相同，且语言标签匹配该行规则，则使用该行的地区码
 * 3. 否则使用当前语言作为地区码，"zh"转为"zh-CN"
 * 4. 结果按语言标签缓存
 */
public class LocaleUtil {

    private static volatile java.lang.String cachedLocaleCode = "";
    private static volatile java.lang.String cachedLanguageTag = "";

    public static String getAppLocale() {
        Locale locale = Locale.getDefault();
        java.lang.String tag = locale.toLanguageTag();
        java.lang.String code = locale.getLanguage();
        // 命中缓存
        if (tag.equals(cachedLanguageTag) && !TextUtils.isEmpty(cachedLocaleCode)) {
            return cachedLocaleCode;
        }

        // Order matters: for zh-Hant-TW the zh-Hant-((?!TW).*) rule fails, because the lookahead
        // blocks TW right after zh-Hant-, and the next rule gives zh-TW.
        List<LocaleRule> rules = new ArrayList<LocaleRule>();
        rules.add(new LocaleRule("zh", "zh-CN", "zh-Hans-.*"));

        rules.add(new LocaleRule("zh", "zh-HK", "zh-Hant-((?!TW).*)"));
        rules.add(new LocaleRule("zh", "zh-TW", "zh-Hant-TW"));
        rules.add(new LocaleRule("en", "en-GB", "en-GB"));
        rules.add(new LocaleRule("en", "en-US", "en-((?!GB).*)"));
        rules.add(new LocaleRule("es", "es-ES",
            "es-((?!(AG|AR|AW|BS|BB|BZ|BO|BR|KY|CL|CO|CR|CU|DO|EC|SV|GF|GD|GP|GT|GY|HT|HN|JM|MQ|MX|MS|AN|NI|PA|PY|PE|PR|LC|SR|TT|UY|VE|VG)).*)"));
        rules.add(new LocaleRule("es", "es-US",
            "es-(AG|AR|AW|BS|BB|BZ|BO|BR|KY|CL|CO|CR|CU|DO|EC|SV|GF|GD|GP|GT|GY|HT|HN|JM|MQ|MX|MS|AN|NI|PA|PY|PE|PR|LC|SR|TT|UY|VE|VG)"));
        rules.add(new LocaleRule("fil", "tl", "fil-.*"));
        rules.add(new LocaleRule("fr", "fr-FR", "fr-.*"));
        rules.add(new LocaleRule("my", "my-MM", "my-((?!Qaag).*)"));
        rules.add(new LocaleRule("my", "my-ZG", "my-Qaag-.*"));
        rules.add(new LocaleRule("pt", "pt-BR", "pt-BR"));
        rules.add(new LocaleRule("pt", "pt-PT", "pt-((?!BR).*)"));
        for (LocaleRule rule : rules) {
            // Pattern.matches needs the whole tag to match; e.g. en-AU fails en-GB, then matches
            // en-((?!GB).*) and gives en-US. With no match the bare language stays, e.g. de for
            // de-DE.
            if (code.equals(rule.language) && Pattern.matches(rule.pattern, tag)) {
                code = rule.localeCode;
                break;
            }
        }

        // A plain zh-CN tag has no script subtag, so no zh rule matches and the bare zh is turned
        // into zh-CN here.
        if ("zh".equals(code)) {
            code = "zh-CN";
        }
        // 更新缓存
        cachedLocaleCode = code;
        cachedLanguageTag = tag;
        return code;
    }

    /**
     * 地区映射表
     */
    private static class LocaleRule {

        public java.lang.String language;
        public java.lang.String localeCode;
        public java.lang.String pattern;

        public LocaleRule(java.lang.String lang, java.lang.String code, java.lang.String pat) {
            this.language = lang;
            this.localeCode = code;
            this.pattern = pat;
        }

    }

}
