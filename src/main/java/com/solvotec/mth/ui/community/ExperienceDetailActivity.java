/*
 * Shows the signed-in user's experience page: a level progress bar, today's gained experience, the
 * experience left to the next level, and three daily tasks with done/not-done icons, counts and
 * rewards. onCreate reads the cached UserInfo, inflates the layout, binds the views and calls
 * mClient.getExpertDetail. The JSON reply arrives in success, is parsed into an ExpertDetail and
 * is spread over the views by setUpDetail. userInfo and the bound view fields are shared state
 * that must be set before the reply arrives. A close button finishes the page with a slide-down
 * transition, and a ranking link opens ExpertRankingActivity.
 */
package com.solvotec.mth.ui.community;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.ExpertDetail;
import com.solvotec.mth.bean.Mission;
import com.solvotec.mth.bean.MissionLog;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.CircleHeaderImageview;
import com.solvotec.mth.component.MyPrgressBar;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AnimateUtils;
import com.solvotec.mth.utils.ScreenUtils;
import com.solvotec.mth.utils.Utils;

import java.util.List;

import org.json.JSONObject;

/**
 * 经验详情
 */
public class ExperienceDetailActivity extends BaseTitleLoadingActivity implements View.OnClickListener {

    public static final String TAG = ExperienceDetailActivity.class.getSimpleName();

    /**
     * Cached signed-in user, read once in getDatas; setUpDetail uses only its customer id, to load
     * the header image.
     */
    private UserInfo userInfo;
    private RelativeLayout rlTitle;
    private ImageView ivClose, ivReply, ivLogin, ivPublishTopic;
    private TextView tvCheckHot;
    private TextView tvNickName;
    private TextView tvExpericeValue;
    private TextView tvEveryIncrease;
    private TextView tvRemainExperice;
    private TextView tvLogin;
    private TextView tvLoginPercent;
    private TextView tvPublishTopic;
    private TextView tvTopicPercent;
    private TextView tvReply;
    private TextView tvReplyPercent;
    private TextView tvLoginExperice;
    private TextView tvTopicExperice;
    private TextView tvReplyExperice;

    private CircleHeaderImageview ivHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The user is read first. The layout is set before bindMyViews so that findViewById finds
        // the views, and binding comes before getExpertDetail so every field is ready when success
        // fills it.
        getDatas();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_experience_detail);
        bindMyViews();
        getExpertDetail();
    }

    /**
     * Paired with setTitleMargin, which offsets the title row by the status bar height.
     */
    @Override
    protected boolean isStatudBarFloat() {
        return true;
    }

    private void getDatas() {
        userInfo = UserInfoManager.getUserInfo();
    }

    private void getExpertDetail() {
        mClient.getExpertDetail();
    }

    @Override
    protected void success(int urlId, int state, int connectionId, Object data) {
        super.success(urlId, state, connectionId, data);
        JSONObject jsonObject = (JSONObject) data;
        setUpDetail(jsonObject.toString());
    }

    /**
     * Refreshes only the experience label from a delivered UserInfo; the progress bar, counts and
     * task rows keep their last values.
     */
    public void onEventMainThread(UserInfo ui) {
        tvExpericeValue.setText(Html.fromHtml("<font color=\"white\">经验值/</font> <font color=\"#96fd3a\">" + ui.getExperience() + "</font>"));
    }

    private void setUpDetail(String string) {
        ExpertDetail ed = ExpertDetail.createFromJson(string);
        LOG.i(TAG, "ExpertDetail" + ed);
        setUpDetail(ed);
    }

    /**
     * Level progress bar, bound in bindMyViews and animated by startProgressAnimater.
     */
    private MyPrgressBar progress;

    private void setUpDetail(ExpertDetail ed) {
        ivHeader.loadHeaderImage(userInfo.getCustomerId());
        tvNickName.setText(ed.getNickName());
        tvExpericeValue.setText(Html.fromHtml("<font color=\"white\">经验值/</font> <font color=\"#96fd3a\">" + ed.getExperienceOfCustomer() + "</font>"));

        // Progress is the user's experience divided by the level total, and both arrive as
        // strings. For example, 320 of 500 gives 0.64, which the bar animates up to.
        float totalExperience = Float.valueOf(ed.getExperienceOfLevel());
        float completeExperice = Float.valueOf(ed.getExperienceOfCustomer());

        float progressValue = completeExperice / totalExperience;

       startProgressAnimater(progressValue);

        String todayIncrease = "";
        // Today's gain is the sum of getSumExperience over all mission logs, folded through
        // Utils.sumIntString starting from an empty string.
        List<MissionLog> missionLogList = ed.getMissionLogList();
        for (MissionLog missionLog : missionLogList) {
            todayIncrease = Utils.sumIntString(missionLog.getSumExperience(), todayIncrease);
        }

        tvEveryIncrease.setText("今日已增加" + todayIncrease + "经验值");
        /**
         * 减去后的字符串会带上横线标识
         */
        String remainExpericeNum = Utils.sumIntString(ed.getExperienceOfLevel(), "-" + ed.getExperienceOfCustomer());
        tvRemainExperice.setText("离升级还需要" + remainExpericeNum + "经验值");

        // Mission type "0" fills the login slot, "1" the reply slot and "2" the publish slot, and
        // other types are skipped. If a type appears twice, the later mission wins. Types "1" and
        // "2" run opposite to the on-screen order of topic then reply.
        List<Mission> missionList = ed.getMissionList();
        String maxNumLogin = "";
        String maxNumPublish = "";
        String maxNumReply = "";

        for (Mission mission : missionList) {
            String type = mission.getType();

            switch (type) {
                case "0":
                    maxNumLogin = mission.getMaximum();
                    break;
                case "1":
                    maxNumReply = mission.getMaximum();
                    break;
                case "2":
                    maxNumPublish = mission.getMaximum();
                    break;
                default:
                    break;
            }
        }

        // Counts default to "0", so a task with no log today shows e.g. "0/3". Its radio icon is
        // then left as the layout draws it, since icons change only inside the loop below.
        String timesLogin = "0";
        String timesPublish = "0";
        String timesReply = "0";

        for (MissionLog missionLog : missionLogList) {
            String type = missionLog.getType();

            switch (type) {
                case "0":
                    timesLogin = missionLog.getTimes();
                    // A task counts as done once its logged times reach the mission maximum: 3
                    // times with maximum 3 shows radio_selected, while 2 of 3 shows radio.
                    if (Integer.valueOf(timesLogin) >= Integer.valueOf(maxNumLogin))
                        ivLogin.setImageResource(R.drawable.radio_selected);
                    else
                        ivLogin.setImageResource(R.drawable.radio);
                    break;
                case "1":
                    timesReply = missionLog.getTimes();
                    if (Integer.valueOf(timesReply) >= Integer.valueOf(maxNumReply))
                        ivReply.setImageResource(R.drawable.radio_selected);
                    else
                        ivReply.setImageResource(R.drawable.radio);
                    break;
                case "2":
                    timesPublish = missionLog.getTimes();
                    if (Integer.valueOf(timesPublish) >= Integer.valueOf(maxNumPublish))
                        ivPublishTopic.setImageResource(R.drawable.radio_selected);
                    else
                        ivPublishTopic.setImageResource(R.drawable.radio);
                    break;
                default:
                    break;
            }
        }

        tvLoginPercent.setText(timesLogin + "/" + maxNumLogin);
        tvTopicPercent.setText(timesPublish + "/" + maxNumPublish);
        tvReplyPercent.setText(timesReply + "/" + maxNumReply);
        tvLogin.setText("登录");
        tvPublishTopic.setText("发布幸福生活秀" + maxNumPublish + "条");
        tvReply.setText("发表幸福生活秀评论" + maxNumReply + "个");

        // Per-action rewards come from a second pass over the same missions, using the same type
        // mapping as the maximum pass.
        String everyGetLogin = "";
        String everyGetPublish = "";
        String everyGetReply = "";

        for (Mission mission : missionList) {
            String type = mission.getType();
            switch (type) {
                case "0":
                    everyGetLogin = mission.getPerExperience();
                    break;
                case "1":
                    everyGetReply = mission.getPerExperience();
                    break;
                case "2":
                    everyGetPublish = mission.getPerExperience();
                    break;
                default:
                    break;
            }
        }

        tvLoginExperice.setText("1.登录得到" + everyGetLogin + "经验值");
        tvTopicExperice.setText("2.发布幸福生活秀1条得" + everyGetPublish + "经验值");
        tvReplyExperice.setText("3.发表幸福生活秀评论1个得" + everyGetReply + "经验值");

    }

    /**
     * Binds every view field once after setContentView, and wires only the close button and the
     * ranking link to onClick.
     */
    private void bindMyViews() {
        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        setTitleMargin(rlTitle);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        tvCheckHot = (TextView) findViewById(R.id.tvCheckHot);
        ivHeader = (CircleHeaderImageview) findViewById(R.id.ivHeader);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        tvExpericeValue = (TextView) findViewById(R.id.tvExpericeValue);
        tvEveryIncrease = (TextView) findViewById(R.id.tvEveryIncrease);
        tvRemainExperice = (TextView) findViewById(R.id.tvRemainExperice);
        ivLogin = (ImageView) findViewById(R.id.ivLogin);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        tvLoginPercent = (TextView) findViewById(R.id.tvLoginPercent);
        ivPublishTopic = (ImageView) findViewById(R.id.ivPublishTopic);
        tvPublishTopic = (TextView) findViewById(R.id.tvPublishTopic);
        tvTopicPercent = (TextView) findViewById(R.id.tvTopicPercent);
        ivReply = (ImageView) findViewById(R.id.ivReply);
        tvReply = (TextView) findViewById(R.id.tvReply);
        tvReplyPercent = (TextView) findViewById(R.id.tvReplyPercent);
        tvLoginExperice = (TextView) findViewById(R.id.tvLoginExperice);
        tvTopicExperice = (TextView) findViewById(R.id.tvTopicExperice);
        tvReplyExperice = (TextView) findViewById(R.id.tvReplyExperice);
        progress = (MyPrgressBar) findViewById(R.id.progress);
        tvCheckHot.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    private void setTitleMargin(RelativeLayout rlTitle) {
        // The title row's top margin is set to the status bar height so the row sits below the
        // status bar.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rlTitle.getLayoutParams();
        lp.setMargins(0, ScreenUtils.getStatusHeight(this), 0, 0);
        rlTitle.setLayoutParams(lp);
    }

    private void startProgressAnimater(float progressValue) {
        // ObjectAnimator drives the bar through its "progress" property, so MyPrgressBar must
        // offer a matching float setter. The bar sweeps from 0 to the fraction over 1500 ms.
        ObjectAnimator oAnimator = ObjectAnimator.ofFloat(progress, "progress", 0, progressValue);
        oAnimator.setDuration(1500);
        oAnimator.start();

    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setNoTitle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvCheckHot:
                goCheckHot();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        AnimateUtils.goUpToDown(this);
    }

    private void goCheckHot() {
        // Opens the expert ranking list; this activity stays in the back stack beneath it.
        Intent intent = new Intent();
        intent.setClass(this, ExpertRankingActivity.class);
        startActivity(intent);
    }
}
