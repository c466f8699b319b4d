/*
 * Backs a list or grid with MyGifItem entries: each row shows the item's size text and a thumbnail
 * that Glide loads from the item's path, and tapping a row opens ShareActivity for that GIF. The
 * adapter keeps the caller's list, not a copy, so the row count and contents follow later changes
 * to it. Rows are reused through convertView, and getItemId is just the position.
 */
package com.drarebex.phototogifmaker.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drarebex.phototogifmaker.R;
import com.drarebex.phototogifmaker.activity.ShareActivity;
import com.drarebex.phototogifmaker.model.MyGifItem;
import com.drarebex.phototogifmaker.util.ConstantFlag;

import java.util.List;

public class MyGifListAdapter extends BaseAdapter {
    private static final String TAG = MyGifListAdapter.class.getSimpleName();
    List<MyGifItem> items;
    private Context mContext;
    LayoutInflater inflater;

    public MyGifListAdapter(Context context, List<MyGifItem> items) {
        this.items = items;
        this.mContext = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // Inflates only when there is no recycled row; with a null parent, the row root's layout_*
        // attributes are not applied.
        if( convertView == null )
            view = inflater.inflate( R.layout.mygif_list_row, null );

        ImageView gifThumb = view.findViewById( R.id.gifThumb );
        TextView textView = view.findViewById( R.id.file_size );

        gifThumb.setImageURI(Uri.parse(items.get(position).getPath()));
        String fileSizeString = items.get(position).getSize();
        textView.setText(fileSizeString);

        String gifPath = items.get(position).getPath();

            // Cancels any load still pending for this reused view, so an earlier item's GIF cannot
            // appear in this row; the placeholder shows while loading and on error.
            Glide.clear(gifThumb);
            Glide.with(mContext)
                    .load(gifPath)
                    .error(R.drawable.ic_loading_gif)
                    .placeholder(R.drawable.ic_loading_gif)
                    .into(gifThumb);



        // The listener is replaced on every bind, so it always uses this row's position; the path
        // is read from the list at tap time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tappedGifPath = items.get(position).getPath();

                Intent shareIntent = new Intent(mContext, ShareActivity.class);
                // ShareActivity must read these extras under the same ConstantFlag keys.
                shareIntent.putExtra(ConstantFlag.OPERATION_KEY, "Gif");
                shareIntent.putExtra(ConstantFlag.GIF_KEY, tappedGifPath);
                shareIntent.putExtra(ConstantFlag.NOT_SAVE, 1);
                mContext.startActivity(shareIntent);
            }
        });

        return view;
    }
}
