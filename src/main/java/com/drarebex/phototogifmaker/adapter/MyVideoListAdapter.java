package com.drarebex.phototogifmaker.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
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
import com.drarebex.phototogifmaker.model.MyVideoItem;
import com.drarebex.phototogifmaker.util.ConstantFlag;

import java.io.IOException;
import java.util.List;

/**
 * Lists saved videos. Each row shows a thumbnail and the duration as mm:ss, and a tap opens
 * ShareActivity.
 */
public class MyVideoListAdapter extends BaseAdapter {
    private static final String TAG = MyVideoListAdapter.class.getSimpleName();
    List<MyVideoItem> items;
    private Context mContext;
    LayoutInflater inflater;

    public MyVideoListAdapter(Context context, List<MyVideoItem> items) {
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

        if( convertView == null )
            view = inflater.inflate( R.layout.myvideo_list_row, null );

        ImageView videoThumb = view.findViewById( R.id.gifThumb );
        TextView textViewDuration = view.findViewById( R.id.videoDuration );

        // Any failure here, such as an unreadable path or a missing duration, is only logged. The
        // row then shows no duration and no Glide load.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try
                {
            String path = items.get(position).getPath();

                    // This throws when the path cannot be opened, which the catch below handles.
                    mmr.setDataSource(items.get(position).getPath());
                    String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                    // Long.parseLong throws on a null duration string. For example, 3725000 ms
                    // gives 3725 s, so sec is 5, min is 62 and the row shows "62:05".
                    long durationInmilliSec = Long.parseLong( durationStr );
                    long durationInSeconds = durationInmilliSec / 1000;
                    long sec = durationInSeconds % 60;
                    long min = durationInSeconds / 60;
                    // only minutes and seconds are shown, all the minutes
                    textViewDuration.setText(String.format("%02d:%02d",  min, sec));

                    Glide.clear(videoThumb);
                    Glide.with(mContext)
                            .load(path)
                            .error(R.drawable.ic_loading_gif)
                            .placeholder(R.drawable.ic_loading_gif)
                            .into(videoThumb);

                }
                catch (Exception e) {
                    e.printStackTrace();
                    // A recycled row keeps no earlier item's duration or pending image load.
                    textViewDuration.setText("");
                    Glide.clear(videoThumb);
                }
                finally {
                    // The retriever holds native resources and a file descriptor until released.
                    try {
                        mmr.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

        // This runs whether or not the block above succeeded.
        videoThumb.setImageURI(Uri.parse(items.get(position).getPath()));

        // A folder row takes no tap itself, so the grid's onItemClick opens the folder.
        if (items.get(position).isDirectory()) {
            view.setOnClickListener(null);
            view.setClickable(false);
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tappedVideoPath = items.get(position).getPath();

                    Intent shareIntent = new Intent(mContext, ShareActivity.class);
                    shareIntent.putExtra(ConstantFlag.OPERATION_KEY, "Video");
                    shareIntent.putExtra(ConstantFlag.VIDEO_KEY, tappedVideoPath);
                    shareIntent.putExtra(ConstantFlag.NOT_SAVE, 1);
                    mContext.startActivity(shareIntent);
                }
            });
        }

        return view;
    }
}
