/*
 * Chat row that shows a title and a tappable list of choices taken from a message's ext data.
 * onSetUpView reads the choice JSON either from the "msgtype" attribute or from "ext.msgtype"
 * inside the JSON in the "customize" attribute. It fills the inner ListView through listAdapter
 * and resizes it to fit every row. A tapped choice's text goes to the OnSendMsgListener supplied
 * by whoever created the row.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EMMessageEXTBean;

import org.json.JSONObject;

public class EaseChatRowList extends EaseChatRow  {

    ListView lvMsg;
    TextView tvTitle;
    /**
     * May be null, in which case taps on choices are ignored.
     */
    OnSendMsgListener onSendMsgListener;

    public EaseChatRowList(Context context, EMMessage message, int position, BaseAdapter adapter, OnSendMsgListener onSendMsgListener) {
        super(context, message, position, adapter);
        this.onSendMsgListener=onSendMsgListener;
    }


    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.ease_row_received_list, this);
    }

    @Override
    protected void onFindViewById() {
        lvMsg = ((ListView) findViewById(R.id.lvMsg));
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    protected void onSetUpView() {
        try {
            String msgType = "";
            if (message.ext().get("msgtype") != null) {
                msgType = message.ext().get("msgtype").toString();
            }
            // When both attributes are present, "customize" wins because it overwrites msgType.
            // Its JSON must hold an "ext" object with a "msgtype" field, or
            // getJSONObject/getString throw into the catch.
            if (message.ext().get("customize") != null) {
                msgType = message.ext().get("customize").toString();
                JSONObject customize = new JSONObject(msgType);
                msgType = customize.getJSONObject("ext").getString("msgtype");
            }
            // Any parse failure or missing choice throws into the catch, leaving the title and
            // list unset.
            final EMMessageEXTBean.EXT.MsgType ext = new Gson().fromJson(msgType, EMMessageEXTBean.EXT.MsgType.class);

            tvTitle.setText(ext.getChoice().getTitle());
            lvMsg.setAdapter(new listAdapter(context,ext.getChoice().getList()));

            lvMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(onSendMsgListener!=null){
                        // position indexes the same array that listAdapter displays, so the text
                        // sent is exactly the text of the tapped row.
                        onSendMsgListener.send(ext.getChoice().getList()[position]);
                    }
                }
            });

            // The row itself sits inside the chat's ListView, so the nested list is given an
            // explicit height for all its rows. This must come after setAdapter, because the
            // method returns early when there is no adapter.
            setListViewHeightBasedOnChildren(lvMsg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onBubbleClick() {

    }

    @Override
    protected void onUpdateView() {
        // Refreshes the whole chat adapter, not only this row.
        adapter.notifyDataSetChanged();
    }

    /**
     * Measures each row unconstrained with measure(0, 0) and sums the heights plus one divider
     * between each pair of rows. For example, 3 rows of 40px with 1px dividers give 120 + 2 = 122.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {      //listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);         //计算子项view的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);

    }

    public interface OnSendMsgListener{
        void send(String msg);
    }


    /**
     * Shows one TextView per string. getItem and getItemId both return the position rather than
     * the string.
     */
    class listAdapter extends BaseAdapter {
        LayoutInflater inflater;
        String[] strs;
        Context context;

        public listAdapter(Context context,String[] strs) {
            this.context=context;
            this.strs=strs;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return strs.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled view keeps its ViewHolder in the tag, so findViewById runs only when a
            // new view is inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_msg, null);
                holder.tvMsg = (TextView) convertView.findViewById(R.id.tvMsg);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvMsg.setText(strs[position]);
            return convertView;
        }

        class ViewHolder {
            TextView tvMsg;
        }
    }


}
