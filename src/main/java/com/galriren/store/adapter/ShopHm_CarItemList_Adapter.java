/*
 * Binds the shopping cart's CarItemInfo rows to a list and handles three actions on each row.
 * Ticking a box writes the new state into the shared list and broadcasts it, together with whether
 * every buyable row is now ticked. The edit action only passes the position to the edit listener.
 * The delete action runs through delete(). Without a logged-in user id, delete() removes the row
 * through CarItemSqlOpreate straight away. Otherwise it posts a batch-delete request with Volley
 * and removes the row only when the reply has status "1". Both paths end in removed(), which
 * shrinks the list, redraws it and then informs the delete listener.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.CarItemInfo;
import com.galriren.store.domain.StateInfo;
import com.galriren.store.event.OnItemDelListener;
import com.galriren.store.event.OnItemEditListener;
import com.galriren.store.helper.CarItemSqlOpreate;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.L;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The cart's rows. Ticking a row is announced by the "com.galriren.send" broadcast (position,
 * isCheck, isAllCheck) so the screen can recount; "edit" asks the screen to change the row; "delete"
 * removes it from the server's cart, or from the local one when nobody is logged in, then tells
 * the screen.
 */
public class ShopHm_CarItemList_Adapter extends BaseAdapter {
    /**
     * This is the caller's own list. Ticks and removals change it in place, so the caller sees
     * them without a copy.
     */
    private ArrayList<CarItemInfo> list;
    private Context context;
    /**
     * Optional: edit taps do nothing while this is null.
     */
    private OnItemEditListener editListener;
    /**
     * Optional: the row is still removed without it, and only the notification is skipped.
     */
    private OnItemDelListener delListener;

    public ShopHm_CarItemList_Adapter(ArrayList<CarItemInfo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setonGoodsAddListener(OnItemEditListener editListener) {
        this.editListener = editListener;
    }

    public void setonGoodsDelListener(OnItemDelListener delListener) {
        this.delListener = delListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled without a holder, so every view is looked up and every listener set
        // again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_caritem_list, parent, false);
        }
        final CarItemInfo info = list.get(position);
        CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_caritem_check);
        ImageView img = (ImageView) convertView.findViewById(R.id.img_caritem_pic);
        ((TextView) convertView.findViewById(R.id.tv_caritem_name)).setText(info.getItemName());
        ((TextView) convertView.findViewById(R.id.tv_caritem_colorsize)).setText(info.getColor() + " " + info.getSize());
        // A non-null activity type selects the activity price. For example, with actPrice 59.0 and
        // price 79.0 the row shows ￥59.0 when actType is set and ￥79.0 when it is null.
        double price = info.getActType() != null ? info.getActPrice() : info.getPrice();
        ((TextView) convertView.findViewById(R.id.tv_caritem_price)).setText("￥" + price);
        ((TextView) convertView.findViewById(R.id.tv_caritem_amount)).setText("x" + info.getAmount());
        TextView tv_store = (TextView) convertView.findViewById(R.id.tv_caritem_nostore);
        // The out-of-stock label is shown exactly when getIsbuy is false.
        tv_store.setVisibility(info.getIsbuy() ? View.GONE : View.VISIBLE);
        Glide.with(context).load(info.getImg_path()).centerCrop().placeholder(R.drawable.loading)
                .error(R.drawable.img_load_erorr).into(img);
        // The change listener is removed before setChecked. Setting the state on a recycled row
        // then fires no callback, and user ticks are handled only by the click listener below.
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(info.getSelect_state());
        // A row that cannot be bought keeps its stored tick but cannot be toggled.
        cb.setEnabled(info.getIsbuy());
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the CheckBox has already toggled itself, so its new
                // state is copied into the row object.
                info.setSelect_state(((CheckBox) v).isChecked());
                // Recomputes "all ticked" over the whole list and ignores rows that cannot be
                // bought. For example, take three rows: buyable and ticked, buyable and unticked,
                // not buyable and unticked. They give false. Ticking the second row gives true.
                boolean all = true;
                for (CarItemInfo row : list) {
                    if (row.getIsbuy() && !row.getSelect_state()) {
                        all = false;
                    }
                }
                // The receiver gets the position, this row's new state and the all-ticked flag.
                // Totals are not recounted here.
                Intent intent = new Intent("com.galriren.send");
                intent.putExtra("position", position);
                intent.putExtra("isCheck", info.getSelect_state());
                intent.putExtra("isAllCheck", all);
                context.sendBroadcast(intent);
            }
        });
        convertView.findViewById(R.id.tv_caritem_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editListener != null) {
                    editListener.handleItemEdit(position);
                }
            }
        });
        convertView.findViewById(R.id.tv_caritem_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(position);
            }
        });
        return convertView;
    }

    private void delete(final int position) {
        final CarItemInfo info = list.get(position);
        // A null user id means the local cart. The row is deleted from local storage by its id and
        // removed from the list at once, with no network call.
        if (BxzApplication.getInstance().getId() == null) {
            new CarItemSqlOpreate(context).delete(info.getId());
            removed(info, position);
            return;
        }
        // The endpoint takes a list of ids, so a single row is sent as a one-element "ids" array
        // in the JSON body.
        List<String> ids = new ArrayList<String>();
        ids.add(info.getId());
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ids", ids);
        // The base address comes from the bxz_web string resource, and the query parameter selects
        // the batch-delete method.
        String JSONDataUrl = context.getResources().getString(R.string.bxz_web) + "carIt.do?method=batchDelete";
        // Volley delivers both callbacks on the main thread, which lets them change the list and
        // the views directly.
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl,
                new JSONObject(map), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply is parsed into StateInfo. Only status "1" removes the row. Any other
                // status shows the server's errMsg as a toast and leaves the cart unchanged.
                StateInfo state = new Gson().fromJson(response.toString(), StateInfo.class);
                if (state.getStatus().equals("1")) {
                    removed(info, position);
                } else {
                    Toast.makeText(context, state.getErrMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure is only logged. The row stays in the list.
                L.e("错误" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // These headers declare a JSON body and ask for a JSON reply.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // The request is queued on the shared Volley queue, and delete() returns before the server
        // answers.
        VolleyController.getInstance(context).addToRequestQueue(jsonRequest);
    }

    private void removed(CarItemInfo info, int position) {
        // The row is removed by object, not by index, so it is this exact row that goes. Redrawing
        // then rebinds every row with fresh positions.
        list.remove(info);
        notifyDataSetChanged();
        // This runs after the list has already shrunk, so the listener sees the new size along
        // with the old position.
        if (delListener != null) {
            delListener.handleItemDel(position);
        }
    }
}
