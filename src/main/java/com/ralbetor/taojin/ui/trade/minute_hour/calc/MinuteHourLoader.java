/*
 * Turns a timeline response into chart points and x-axis labels, held in two lists that each load
 * call rebuilds. Rows holding a time and a price become points with a change against a reference
 * price, then a running total and average; rows holding only a time add just a label. Labels are
 * then extended minute by minute up to the product's closing time. The getters return the live
 * lists, so holders see each later clear and refill.
 */
package com.ralbetor.taojin.ui.trade.minute_hour.calc;

import android.text.TextUtils;

import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.entity.ETProductEntity;
import com.ralbetor.taojin.entity.TimelineBean;
import com.ralbetor.taojin.ui.trade.minute_hour.entity.MinuteHourBean;
import com.ralbetor.taojin.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MinuteHourLoader {
    //分时图数据
    private ArrayList<MinuteHourBean> hourBeans = new ArrayList<>();
    //分时图横坐标
    private ArrayList<String> timeLabels = new ArrayList<>();


    public MinuteHourLoader() {

    }


    /**
     * 加载绘图数据
     *
     * @param timeline     分时图详情
     * @param marketCode   市场代码
     * @param currentPrice 当前报价
     */
    public synchronized void load(TimelineBean timeline, String marketCode, String currentPrice) {
        // Clearing first means any early return below leaves both lists empty rather than stale.
        hourBeans.clear();
        timeLabels.clear();

        if (timeline == null) return;
        if (null == timeline.getArraydata() || timeline.getArraydata().size() <= 0) return;

        for (int i = 0; i < timeline.getArraydata().size(); i++) {
            MinuteHourBean hourBean;
            List<String> row = timeline.getArraydata().get(i);

            if (row.size() == 2 || row.size() == 3) {
                timeLabels.add(row.get(0));
                hourBean = new MinuteHourBean();
                hourBean.price = row.get(1);
                hourBean.time = row.get(0);

                // Change as a fraction of currentPrice, e.g. 101 against 100 gives 0.01; a null or
                // non-numeric currentPrice makes parseDouble throw, and zero gives an infinite or
                // NaN result.
                hourBean.percent = (hourBean.getPrice() - Double.parseDouble(currentPrice)) / Double.parseDouble(currentPrice);

                hourBeans.add(hourBean);

            } else {
                if (row.size() == 1) {
                    timeLabels.add(row.get(0));
                }
            }
        }

        //填充剩余的交易时间到横坐标
        fillTimeLabels(timeline);

        //累加价格并计算均价
        for (int i = 0; i < hourBeans.size(); i++) {
            MinuteHourBean current = hourBeans.get(i);

            // total is the running sum of prices and average is total over the point count,
            // rounded to two decimals for HG_NI and truncated to an int otherwise; prices 10.5 and
            // 11.2 give 10.5 and 10.85 for HG_NI, but 10 and 10 for other markets.
            if (i == 0) {
                current.total = current.getPrice();
                if (!TextUtils.isEmpty(marketCode) && TextUtils.equals("HG_NI", marketCode)) {
                    current.average = ChartMath.round((current.total / (i + 1)), 2);
                } else {
                    current.average = (int) (current.total / (i + 1));
                }

            } else {
                current.total = current.getPrice() + hourBeans.get(i - 1).total;
                if (!TextUtils.isEmpty(marketCode) && TextUtils.equals("HG_NI", marketCode)) {
                    current.average = ChartMath.round((current.total / (i + 1)), 2);
                } else {
                    current.average = (int) (current.total / (i + 1));
                }
            }
        }
    }


    /**
     * 填充全部交易时间到横坐标
     */
    private void fillTimeLabels(TimelineBean timeline) {
        for (ETProductEntity product : AppState.productList.products) {

            // Only the product whose id matches the timeline id is used, and the loop stops after
            // it even when it has no close_msg.
            if (!TextUtils.isEmpty(product.id) && TextUtils.equals(product.id, "" + timeline.getId())) {

                if (!TextUtils.isEmpty(product.close_msg)) {

                    String[] msg = product.close_msg.split(";");

                    // close_msg must split into exactly two parts, the second being the closing
                    // label; any other count ends the fill with nothing added.
                    if (msg == null || msg.length != 2) return;

                    String closeTime = msg[1];
                    if (!timeLabels.contains(closeTime)) {
                        l_lable:
                        {
                            Long now = System.currentTimeMillis();
                            Long fromT = now;
                            Long toT = now;

                            // Appends one label per minute, starting at the current time, until a
                            // formatted label equals closeTime, which is added last; if none
                            // matches, all 4000 labels stay.
                            for (int i = 0; i < 4000; i++) {
                                toT = fromT + 60000 * i;
                                String labelTime = DateUtils.formatUnixTime(toT / 1000 + "");

                                if (labelTime.equals(closeTime)) {
                                    timeLabels.add(labelTime);
                                    break l_lable;
                                } else {
                                    timeLabels.add(labelTime);
                                }

                            }
                        }
                    }
                }


                break;
            }
        }


    }

    //获得横坐标正常间距数据list
    public synchronized ArrayList<String> getTimeLabels() {
        return timeLabels;
    }

    //获得分时图绘制数据
    public synchronized ArrayList<MinuteHourBean> getHourBeans() {
        return hourBeans;
    }


}
