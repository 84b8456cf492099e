/*
 * Binds each Comment in the caller's list to a RecyclerView row. onCreateViewHolder inflates
 * list_item_comment, and a ViewHolder looks up its four views once. onBindViewHolder then fills
 * those views from the comment at that position, and Picasso loads the author photo. The list is
 * the only state kept.
 */
package com.telnonix.mobile.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Comment;

import java.util.List;

/**
 * Lists a news feed item's comments: author photo and name, text and time.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    private final List<Comment> comments;

    /**
     * The caller's list is used directly, so comments it adds show after notifyDataSetChanged.
     */
    public CommentAdapter(List<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // False here leaves attaching the row to RecyclerView, while passing parent still lets the
        // layout's params apply.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_comment, parent, false));
    }

    /**
     * Comments without a profile photo URL show no picture.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Comment comment = comments.get(position);
        holder.userName.setText(comment.getUserName());
        holder.content.setText(comment.getContent());
        holder.time.setText(comment.getTime());
        if (comment.getUrl() != null) {
            Picasso.with(holder.photo.getContext()).load(comment.getUrl()).into(holder.photo);
        } else {
            // A recycled row may still hold the previous comment's photo, so it is cleared here to
            // keep a picture from showing under the wrong author.
            holder.photo.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView userName;
        final TextView content;
        final TextView time;

        /**
         * Finding the views once here means binding a recycled row needs no findViewById calls.
         */
        ViewHolder(View view) {
            super(view);
            photo = (ImageView) view.findViewById(R.id.photo);
            userName = (TextView) view.findViewById(R.id.user_name);
            content = (TextView) view.findViewById(R.id.content);
            time = (TextView) view.findViewById(R.id.time);
        }
    }
}
