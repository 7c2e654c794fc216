/*
 * Binds alarm messages to the rows of a ListView and turns taps on a row's picture, new-badge and
 * play icons into actions. getView fills a cached ViewHolder from the message at that position.
 * Each tap goes through ItemClickListener, which marks the matching message in the application's
 * pending list as read, saves that list to AlarmList.xml and installs it as the adapter's list. It
 * then opens the picture viewer or plays the device. Because a tap replaces alarmList with
 * app.getPendingMessages(), the adapter and the application share one list after the first tap,
 * and the same positions index both.
 */
package com.garrenex.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Source.TFileListNode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garrenex.AppEntity.Mai329MessageInfo;
import com.garrenex.AppEntity.Mai329PlayNode;
import com.garrenex.CustomWiget.Mai329ShowAlarmPic;
import com.garrenex.Mai329Application;
import com.garrenex.Mai329Home;
import com.garrenex.Mai329Live;
import com.garrenex.Utils.AlarmListStore;
import com.garrenex.Utils.AlarmLoader;
import com.garrenex.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 警报事件适配器，继承自BaseAdapter
 * 用于在ListView中显示警报消息列表
 */
public class AlarmEventAdapter extends BaseAdapter {
    Activity activity;                                    // 关联的Activity
    private LayoutInflater inflater;                                // 布局填充器
    private Mai329Application app;                      // 全局应用实例
    private List<Mai329MessageInfo> alarmList = new ArrayList<Mai329MessageInfo>();  // 警报消息列表
    String nameLabel;                                     // 设备名称标签
    String typeLabel;                                     // 警报类型标签
    private String unusedName;                            // 未使用变量
    /**
     * Overwritten on every getView call, so it only refers to the row being bound during the call
     * that set it.
     */
    ViewHolder currentHolder = null;                      // 当前ViewHolder缓存

    /**
     * 构造函数
     *
     * @param activity 关联的Activity
     */
    public AlarmEventAdapter(Activity activity) {
        // The Activity is kept for starting screens and for Glide requests. Under home theme 0 the
        // listener also casts it to Mai329Home, so it must be that class when that theme is
        // active.
        this.activity = activity;
        // The application context must be a Mai329Application, or this cast throws
        // ClassCastException.
        this.app = (Mai329Application) activity.getApplicationContext();
        inflater = LayoutInflater.from(activity);
        // Both labels are read once here and put in front of each row's name and message text in
        // getView.
        nameLabel = activity.getString(R.string.modify_eyechar329device_name);
        typeLabel = activity.getString(R.string.alarm_eyechar329type);
    }

    /**
     * 获取警报消息列表
     *
     * @return 警报消息列表
     */
    public List<Mai329MessageInfo> getAlarmList() {
        return alarmList;
    }

    /**
     * 设置警报消息列表并刷新
     *
     * @param list 警报消息列表
     */
    public void setAlarmList(List<Mai329MessageInfo> list) {
        // The list is kept by reference, not copied, so later changes to it appear after the next
        // notifyDataSetChanged. A null list makes getCount throw.
        this.alarmList = list;
        notifyDataSetChanged();
    }

    /**
     * 获取列表项数量
     */
    public int getCount() {
        return alarmList.size();
    }

    /**
     * 获取指定位置的项
     */
    public Object getItem(int position) {
        // Returns the position itself rather than the message; callers that need the data go
        // through getAlarmList.
        return position;
    }

    /**
     * 获取项ID
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取列表项视图
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // views are looked up once and stored in the tag. Recycled rows reuse that holder instead.
        if (convertView == null) {
            currentHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.lay_eye329_layout_alarm_event_item, null);

            // 初始化视图组件
            currentHolder.layoutView = (FrameLayout) convertView.findViewById(R.id.layoutxeyeid329view);
            currentHolder.nameView = (TextView) convertView.findViewById(R.id.showxeyeid329name);
            currentHolder.playView = (ImageView) convertView.findViewById(R.id.itemxeyeid329play);
            currentHolder.timeView = (TextView) convertView.findViewById(R.id.showxeyeid329time);
            currentHolder.newView = (ImageView) convertView.findViewById(R.id.xeyeid329item_new);
            currentHolder.messageView = (TextView) convertView.findViewById(R.id.tvxeyeid329message);
            currentHolder.picButton = (ImageButton) convertView.findViewById(R.id.btnxeyeid329showpic);
            convertView.setTag(currentHolder);
        } else {
            currentHolder = (ViewHolder) convertView.getTag();
        }

        // position is below getCount(), so it indexes alarmList directly.
        Mai329MessageInfo msgInfo = alarmList.get(position);

        // 处理警报小图显示
        if (!TextUtils.isEmpty(msgInfo.getAlarm_small_image())) {
            // Every branch sets visibility explicitly because a recycled row may still show the
            // button or badge of the message it held before.
            currentHolder.picButton.setVisibility(View.VISIBLE);
            // Listeners are rebuilt on each bind so that a recycled row carries the current
            // position and id. This one has showPic true and isPlayAction false, so it opens the
            // picture.
            currentHolder.picButton.setOnClickListener(new ItemClickListener(position, msgInfo.getId(), false, true));

            // 使用Glide加载图片
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.show_imageimg_eyec329_)
                    .error(R.drawable.show_imageimg_eyec329_);
            // Glide shows the same drawable while loading and on failure, so a broken URL leaves
            // the placeholder in place.
            Glide.with(activity).load(msgInfo.getAlarm_small_image())
                    .apply(options)
                    .into(currentHolder.picButton);
        } else {
            currentHolder.picButton.setVisibility(View.GONE);
        }

        // 处理新消息标记
        if (msgInfo.isNew()) {
            currentHolder.newView.setVisibility(View.VISIBLE);
            // With both action flags false, tapping the badge only marks the message read and
            // refreshes the list.
            currentHolder.newView.setOnClickListener(new ItemClickListener(position, msgInfo.getId(), false, false));
        } else {
            currentHolder.newView.setVisibility(View.GONE);
        }

        // 设置播放按钮点击监听器
        currentHolder.playView.setOnClickListener(new ItemClickListener(position, msgInfo.getId(), true, false));
        // 设置设备名称和警报类型
        currentHolder.nameView.setText(nameLabel + msgInfo.getName());
        // With a label L and a message M, the text is L followed directly by M; no separator is
        // added.
        currentHolder.messageView.setText(typeLabel + msgInfo.getMessage());
        currentHolder.timeView.setText(msgInfo.getTime());

        return convertView;
    }

    /**
     * 列表项点击监听器
     * 处理警报项点击事件，包括查看图片和播放视频
     */
    class ItemClickListener implements View.OnClickListener {
        /**
         * Captured at bind time. In onClick, position indexes both the pending list and alarmList.
         */
        int position;
        boolean isPlayAction, showPic;
        String deviceId;

        /**
         * 构造函数
         *
         * @param position    位置索引
         * @param deviceId    消息对应的设备ID
         * @param isPlayAction 是否为播放操作
         * @param showPic     是否显示图片
         */
        public ItemClickListener(int position, String deviceId, boolean isPlayAction, boolean showPic) {
            this.isPlayAction = isPlayAction;
            this.showPic = showPic;
            this.position = position;
            this.deviceId = deviceId;
        }

        /**
         * Every kind of tap first marks the message read, and only then runs the picture and play
         * actions.
         */
        public void onClick(View v) {
            // 标记消息为已读
            Mai329MessageInfo item = app.getPendingMessages().get(position);
            // The message is fetched from app.getPendingMessages(), not from alarmList, so both
            // must hold the same order for the right message to be marked.
            item.setNew(false);

            // 保存更新后的警报列表
            AlarmListStore.save(AlarmLoader.alarmListPath = activity.getFilesDir().getParent() + "/AlarmList.xml",
                    app.getPendingMessages());
            // The assignment inside the save call also sets the static AlarmLoader.alarmListPath
            // to the parent of the files directory plus /AlarmList.xml. Installing the pending
            // list here means the alarmList reads below come from that same list.
            setAlarmList(app.getPendingMessages());

            // 显示警报图片
            if (showPic) {
                // The viewer starts only when the message still has a picture URL; a null URL ends
                // the tap with nothing shown.
                Intent intent = new Intent(activity, Mai329ShowAlarmPic.class);
                String picUrl = alarmList.get(position).getAlarm_small_image();
                if (picUrl != null) {
                    intent.putExtra("PicUrl", picUrl);
                    activity.startActivity(intent);
                }
            }

            // 播放视频
            if (isPlayAction) {
                // With home theme 0, the activity is cast to Mai329Home and the matching
                // device is searched by sDevId among the filtered nodes. If none matches, nothing
                // plays.
                if (app.getHomeTheme() == 0) {
                    // 在主界面的设备列表中查找
                    Mai329Home home = (Mai329Home) activity;
                    List<Mai329PlayNode> nodes = app.getFilteredNodes();
                    // Matching compares the message id with sDevId using equals, so the message id
                    // must not be null.
                    String devId = alarmList.get(position).getId();

                    // 查找对应设备并播放
                    for (int i = 0; i < nodes.size(); i++) {
                        Mai329PlayNode node = nodes.get(i);
                        if (devId.equals(node.node.sDevId)) {
                            home.playNode(node);
                            break;
                        }
                    }
                } else {
                    // 否则启动直播Activity
                    Mai329PlayNode node = new Mai329PlayNode();
                    // Outside theme 0, a minimal node is built holding only the listener's device
                    // id and the message's name. It is handed to Mai329Live as the extra "node".
                    TFileListNode fileNode = new TFileListNode();
                    fileNode.sDevId = deviceId;
                    fileNode.sNodeName = alarmList.get(position).getName();
                    node.node = fileNode;

                    Intent liveIntent = new Intent(activity, Mai329Live.class);
                    liveIntent.putExtra("node", node);
                    activity.startActivity(liveIntent);
                }
            }
        }
    }

    /**
     * ViewHolder类，用于缓存列表项视图组件
     */
    class ViewHolder {
        /**
         * Filled once per inflated row in getView and reused for every later bind of that row.
         */
        FrameLayout layoutView;      // 布局容器
        TextView nameView;           // 设备名称显示
        ImageView playView;          // 播放按钮
        TextView timeView;           // 时间显示
        ImageView newView;           // 新消息标记
        TextView messageView;        // 警报消息显示
        ImageButton picButton;       // 查看图片按钮
    }
}
