/*
 * Debug screen listing every stored draft. onCreate inflates the layout, finds the list view, then
 * loads all drafts once through DraftModel.getDrafts and binds them to DraftAdapter. Each row
 * shows the video name, modified time and cover path, plus a line built from id, ref count, stage
 * and status, and loads the cover image. Item clicks are registered but do nothing.
 */
package com.duowan.minivideo.draft;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.minivideo.main.R;
import com.yy.mobile.util.log.MLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DraftTestActivity extends FragmentActivity {

    List<Draft> drafts;
    ListView listView;

    DraftModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_draft);
        // initViews must run first, because initDraftList sets the adapter on listView.
        initViews();
        initDraftList();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list_draft);
    }

    private void initDraftList() {
        model = new DraftModel();
        // This runs in onCreate, so the store is read on the UI thread, and the list is not
        // reloaded later.
        drafts = model.getDrafts();
        MLog.info("DraftTestActivity", "mDraftList:" + drafts);
        listView.setAdapter(new DraftAdapter(this, drafts));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    static class DraftAdapter extends BaseAdapter {
        Context context;
        /**
         * The empty starting list is replaced by the constructor argument.
         */
        List<Draft> drafts = new ArrayList<>();

        DraftAdapter(Context context, List<Draft> draftList) {
            this.context = context;
            this.drafts = draftList;
        }

        @Override
        public int getCount() {
            return drafts.size();
        }

        @Override
        public Object getItem(int position) {
            return drafts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id, not draftId.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when one is given, but its child views are still looked up
            // with findViewById on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_layou_test_draft, parent, false);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.cover);
            TextView videoId = (TextView) convertView.findViewById(R.id.label_draft_video_id);
            TextView timeView = (TextView) convertView.findViewById(R.id.label_draft_time);
            TextView coverView = (TextView) convertView.findViewById(R.id.label_draft_cover);
            TextView statusView = (TextView) convertView.findViewById(R.id.label_draft_status);
            Draft draft = drafts.get(position);

            MLog.info("DraftTestActivity", "data:" + draft);

            videoId.setText(("videoName:" + draft.videoName));
            timeView.setText(formatTime(draft.lastModify));
            coverView.setText(draft.coverUrl);
            // For example, draft id 7 with ref 0, stage 16 and status 1 shows "id:7 ref:0 录制阶段
            // 开始状态".
            statusView.setText("id:" + draft.draftId + " ref:" + draft.refCount + " " + getStageText(draft));

            // place_video is passed as the placeholder resource for the cover image.
            ImageLoader2.loadImage(draft.coverUrl, imageView, R.drawable.place_video);

            return convertView;
        }

        private String getStageText(Draft draft) {
            String ret;
            String status = getStatusText(draft);
            // Stage codes 0, 16, 32, 48, 49, 50 and 64 have labels that include the status text;
            // any other code gives "未知阶段" with no status.
            switch (draft.stage) {
                case 0:
                    ret = "初始阶段 " + status;
                    break;
                case 16:
                    ret = "录制阶段 " + status;
                    break;
                case 32:
                    ret = "编辑阶段 " + status;
                    break;
                case 48:
                    ret = "发布阶段 " + status;
                    break;
                case 49:
                    ret = "导出阶段 " + status;
                    break;
                case 50:
                    ret = "上传阶段 " + status;
                    break;
                case 64:
                    ret = "审核阶段 " + status;
                    break;
                default:
                    ret = "未知阶段";
                    break;
            }
            return ret;
        }

        private String getStatusText(Draft draft) {
            String ret;
            // Status codes 0 to 3 are labeled, and any other value, including the -1 default,
            // gives "未知状态".
            switch (draft.status) {
                case 0:
                    ret = "初始状态";
                    break;
                case 1:
                    ret = "开始状态";
                    break;
                case 2:
                    ret = "错误状态";
                    break;
                case 3:
                    ret = "结束状态";
                    break;
                default:
                    ret = "未知状态";
                    break;
            }
            return ret;
        }

        private String formatTime(long time) {
            // "hh" is a 12-hour clock with no AM/PM marker, so 09:30 and 21:30 both print "09:30".
            // A new formatter is created on each call, and the -1 default shows a moment just
            // before the epoch in local time.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm");
            return format.format(new Date(time));
        }

    }

}
