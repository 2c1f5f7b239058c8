/*
 * Stand-in for the app's servers: the weight screens' charts and indicators — the latest
 * record and a day's record with its indicators and the target's progress
 * (health.getRecentlyWeight, health.getDayWeight), one record with its indicators
 * (health.getWeightDetail), the averages per day of a week or month and per month of a year
 * (health.getWeekWeight, getMonthWeight, getYearWeight) and one record's indicators by kind
 * (health.getIndicatorsForDetails). It reads the weights and targets that MyServices keeps
 * (health.addWeightInfo, setTargetWeight). BMI is taken at the account's height (profile
 * "height" in cm, 170 when unset); body composition needs a body-fat scale, so none is given.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Health {

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final List<String> WEIGHT_STATES = Arrays.asList("偏瘦", "标准", "偏胖", "肥胖");
    private static final List<String> FAT_STATES = Arrays.asList("偏低", "标准", "偏高", "肥胖");
    private static final double[] BMI_BOUNDS = {15, 18.5, 24, 28, 35};
    private static final double[] FAT_BOUNDS = {5, 10, 20, 25, 35};

    private EpkServer server;

    static Health register(EpkServer server) {
        Health state = new Health();
        state.server = server;
        server.serve("health.getRecentlyWeight", call -> state.day(call, null));
        server.serve("health.getDayWeight", call -> {
            String date = call.str("date");
            if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) throw new EpkServer.Reject("11", "参数错误");
            return state.day(call, date.replace('-', '/'));
        });
        server.serve("health.getWeightDetail", call -> {
            MyServices.Weight w = state.byId(call);
            return new EpkServer.Result(new JSONObject()).put("data", state.detail(call, w));
        });
        server.serve("health.getIndicatorsForDetails", call -> {
            MyServices.Weight w = state.byId(call);
            JSONObject data = new JSONObject(true);
            data.put("body_weight", state.weightItem(call, w));
            data.putAll(state.indices(call, w));
            return new EpkServer.Result(new JSONObject()).put("data", data);
        });
        server.serve("health.getWeekWeight", call -> state.range(call, Calendar.DAY_OF_MONTH));
        server.serve("health.getMonthWeight", call -> state.range(call, Calendar.DAY_OF_MONTH));
        server.serve("health.getYearWeight", call -> state.range(call, Calendar.MONTH));
        return state;
    }

    private List<MyServices.Weight> weights(EpkServer.Call call) {
        List<MyServices.Weight> list = server.my.weights.get(call.account.ksid);
        if (list == null) return new ArrayList<>();
        synchronized (list) {
            List<MyServices.Weight> copy = new ArrayList<>(list);
            copy.sort((a, b) -> a.date.compareTo(b.date));
            return copy;
        }
    }

    private MyServices.Weight byId(EpkServer.Call call) {
        for (MyServices.Weight w : weights(call)) {
            if (w.id.equals(call.str("body_id"))) return w;
        }
        throw new EpkServer.Reject("15", "记录不存在");
    }

    /** The last record (of the day "yyyy/MM/dd", or of all when day is null) with the target's progress. */
    private Object day(EpkServer.Call call, String day) {
        MyServices.Weight last = null;
        for (MyServices.Weight w : weights(call)) {
            if (day == null || w.date.startsWith(day)) last = w;
        }
        if (last == null) throw new EpkServer.Reject("15", "暂无数据");
        JSONObject data = detail(call, last);
        String target = server.my.targets.get(call.account.ksid);
        String type = server.my.targetTypes.get(call.account.ksid);
        data.put("target_weight", target == null ? "" : target);
        data.put("target_weight_type", type == null ? "" : type);
        data.put("target_status", "");
        data.put("residual_weight", "");
        if (target != null && type != null) {
            double kg = Double.parseDouble(last.weight);
            double goal = Double.parseDouble(target);
            boolean reached = "1".equals(type) ? kg <= goal : "2".equals(type) ? kg >= goal : Math.abs(kg - goal) <= 0.5;
            data.put("target_status", reached ? "3" : "2");
            // In jin (half kilograms), as the page reads it.
            data.put("residual_weight", one(Math.abs(kg - goal) * 2));
        }
        return new EpkServer.Result(new JSONObject()).put("data", data);
    }

    private JSONObject detail(EpkServer.Call call, MyServices.Weight w) {
        JSONObject data = new JSONObject(true);
        data.put("body_id", w.id);
        data.put("date", w.date.substring(0, 10));
        data.put("time", w.date.substring(11));
        data.put("body_weight", weightItem(call, w));
        data.put("body_index", indices(call, w));
        data.put("body_composition", null);
        return data;
    }

    /** Weight over height squared, to one decimal (the 身体数据 indicator and the history rows). */
    static double bmi(EpkServer.Call call, String weight) {
        double m = height(call);
        return Math.round(Double.parseDouble(weight) / (m * m) * 10) / 10.0;
    }

    private static double height(EpkServer.Call call) {
        try {
            double cm = Double.parseDouble(call.account.profile.getString("height"));
            if (cm > 50) return cm / 100;
        } catch (NumberFormatException | NullPointerException e) {
            // unset: the default below
        }
        return 1.7;
    }

    private JSONObject weightItem(EpkServer.Call call, MyServices.Weight w) {
        double h2 = height(call) * height(call);
        double kg = Double.parseDouble(w.weight);
        double[] bounds = new double[BMI_BOUNDS.length];
        for (int i = 0; i < bounds.length; i++) bounds[i] = Math.round(BMI_BOUNDS[i] * h2 * 10) / 10.0;
        double ideal = Math.round(22 * h2 * 10) / 10.0;
        return item("体重", w.weight, "公斤", kg, bounds, WEIGHT_STATES, ideal);
    }

    /** The indicators besides weight, by kind: BMI, and body fat when it was entered. */
    private JSONObject indices(EpkServer.Call call, MyServices.Weight w) {
        JSONObject index = new JSONObject(true);
        double bmi = bmi(call, w.weight);
        index.put("bmi", item("BMI", one(bmi), "", bmi, BMI_BOUNDS, WEIGHT_STATES, 22));
        if (w.fat != null && !w.fat.isEmpty()) {
            double fat = Double.parseDouble(w.fat);
            index.put("body_fat_rate", item("体脂率", w.fat, "%", fat, FAT_BOUNDS, FAT_STATES, 15));
        }
        return index;
    }

    private static JSONObject item(String title, String value, String measure, double v, double[] bounds,
                                   List<String> states, double ideal) {
        int level = 0;
        for (int i = 1; i < states.size(); i++) {
            if (v >= bounds[i]) level = i;
        }
        JSONObject item = new JSONObject(true);
        item.put("title", title);
        item.put("value", value);
        item.put("measure", measure);
        item.put("state", states.get(level));
        item.put("state_level", level);
        JSONArray section = new JSONArray();
        for (double b : bounds) section.add(b);
        item.put("section_value", section);
        item.put("state_list", new JSONArray(new ArrayList<Object>(states)));
        item.put("ideal_value", ideal);
        item.put("gap_value", Math.round((ideal - v) * 10) / 10.0);
        return item;
    }

    /** Averages per day (field DAY_OF_MONTH) or per month (MONTH) from start to end ("yyyy-MM-dd"). */
    private Object range(EpkServer.Call call, int field) {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date start;
        Date end;
        try {
            start = in.parse(call.str("start"));
            end = in.parse(call.str("end"));
        } catch (ParseException | NullPointerException e) {
            throw new EpkServer.Reject("11", "参数错误");
        }
        SimpleDateFormat key = new SimpleDateFormat(field == Calendar.MONTH ? "yyyy/MM" : "yyyy/MM/dd", Locale.CHINA);
        List<MyServices.Weight> all = weights(call);
        JSONArray list = new JSONArray();
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        while (!c.getTime().after(end)) {
            String k = key.format(c.getTime());
            double sum = 0;
            double fatSum = 0;
            int n = 0;
            int fats = 0;
            for (MyServices.Weight w : all) {
                if (!w.date.startsWith(k)) continue;
                sum += Double.parseDouble(w.weight);
                n++;
                if (w.fat != null && !w.fat.isEmpty()) {
                    fatSum += Double.parseDouble(w.fat);
                    fats++;
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("date", k);
            data.put("week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
            data.put("avg_weight", n == 0 ? "" : one(sum / n));
            data.put("avg_fat_rate", fats == 0 ? "" : one(fatSum / fats));
            JSONObject item = new JSONObject(true);
            item.put("date", k);
            item.put("data", data);
            list.add(item);
            c.add(field, 1);
        }
        return new EpkServer.Result(new JSONObject()).put("data", list);
    }

    private static String one(double v) {
        return String.format(Locale.US, "%.1f", v);
    }
}
