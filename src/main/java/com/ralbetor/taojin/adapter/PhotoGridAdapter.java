/*
 * Backs a grid of picked local photos with a trailing add cell. setPhotos copies the given paths
 * and appends the marker string "empty" unless there are exactly nine of them. getView inflates a
 * new item_photo view on each call, binds a path and its position, and wires clicks: the marker
 * cell calls onAddClick and any other cell calls onPhotoClick with its position.
 */
package com.ralbetor.taojin.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter{
    /**
     * Holds the paths plus a last "empty" marker, except when exactly nine paths were given. After
     * any non-null setPhotos call it is never empty.
     */
    private ArrayList<String> photos = new ArrayList<>();
    private OnPhotoActionListener listener;

    public interface OnPhotoActionListener{
        void onAddClick();
        void onPhotoClick(int position);
    }

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    /**
     * null is ignored, so this setter cannot clear a listener that is already set.
     */
    public void setOnPhotoActionListener(OnPhotoActionListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * For example, an empty list gives ["empty"], three paths give four cells, nine paths give
     * nine cells with no add cell, and ten give eleven. A null argument leaves the list unchanged
     * and triggers no refresh.
     */
    public void setPhotos(ArrayList<String> paths){
        if(paths!=null){
            photos.clear();
            photos.addAll(paths);
            if (photos.size() == 0) {
                photos.add("empty");
            }else if(paths.size()!=9){
                photos.add("empty");
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    /**
     * A position outside 0 to getCount()-1 throws from ArrayList.get.
     */
    public String getPhoto(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds a new view and holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo,parent,false);
        PhotoViewHolder viewHolder = new PhotoViewHolder(view);
        bindItemClick(viewHolder);
        viewHolder.bind(getPhoto(position),position);
        return view;
    }

    /**
     * The click reads holder.position when the tap happens; bind sets it right after this listener
     * is attached, so the tap sees the bound position.
     */
    private void bindItemClick(final PhotoViewHolder holder) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(getPhoto(holder.position).equals("empty")){
                    if(listener!=null){
                        listener.onAddClick();
                    }
                }else{
                    if(listener!=null){
                        listener.onPhotoClick(holder.position);
                    }
                }
            }
        };
        holder.photoView.setOnClickListener(onClickListener);
    }

    static class PhotoViewHolder{
        ImageView photoView;
        View selectedView;
        int position;

        public PhotoViewHolder(View view) {
            photoView = view.findViewById(R.id.iv_photo);
            selectedView = view.findViewById(R.id.v_selected);
            // The selection overlay is always hidden in this grid.
            selectedView.setVisibility(View.GONE);
        }

        public void bind(String path,int position) {
            this.position = position;
            // The marker cell shows the add icon stretched to fill the cell. A photo cell loads
            // the local file through a file Uri, centre-cropped, showing a one-tenth-size
            // thumbnail first and a loading placeholder before that.
            if(path.equals("empty")){
                photoView.setScaleType(ImageView.ScaleType.FIT_XY);
                photoView.setBackgroundResource(R.drawable.photo_no_bg);
                photoView.setImageResource(R.drawable.icon_addpic_shaidan);
            }else{
                photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                photoView.setBackgroundResource(R.drawable.photo_bg);
                Uri contentUri = Uri.fromFile(new File(path));
                Glide.with(photoView.getContext())
                        .load(contentUri)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .placeholder(R.drawable.ic_loading)
                        .into(photoView);
            }
        }

    }
}
