/*
 * Shows one news feed item in full, with its header image, text, like and comment counts and its
 * comments, and lets the current user add a comment or like it. onCreate reads the NewsFeed and
 * its list position from the Intent, fills the views and starts getCommentData. The comment and
 * like handlers call CloudService and update the counters mCommentNo, mLikeNo and mLikeStatus.
 * processData turns each raw comment map into a Comment, looking up its author in the background
 * before appending it to mComments, the list the adapter shows. Leaving through the toolbar
 * returns the position and counters to the caller as the activity result.
 */
package com.telnonix.mobile.android.ui.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.adapter.CommentAdapter;
import com.telnonix.mobile.android.interfaces.ParseObjectCallbackListener;
import com.telnonix.mobile.android.model.Comment;
import com.telnonix.mobile.android.model.NewsFeed;
import com.telnonix.mobile.android.service.CloudService;
import com.telnonix.mobile.android.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsFeedDetailActivity extends AppCompatActivity {

    private NewsFeed mNewsFeed;
    private RecyclerView recyclerView;
    private CommentAdapter commentAdapter;
    private TextView textHeader, textTime, textContent, likeText, commentText;
    private EditText addComment;
    private ProgressBar spinner;
    /**
     * Shared with commentAdapter, so adding to it and calling notifyDataSetChanged is how new
     * comments appear.
     */
    private List<Comment> mComments = new ArrayList<>();
    /**
     * mCommentNo and mLikeNo stay 0 until a post or like succeeds in this visit, and mLikeStatus
     * becomes 1 after a successful like. mSkip records how many comments have been added so far.
     */
    private int mCommentNo = 0, mLikeNo = 0, mLikeStatus = 0, mSkip = 0, mPosition;
    private ImageView floatingActionButton, headerImage, imageLike;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_feed_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");


        mNewsFeed = (NewsFeed) getIntent().getSerializableExtra("NewsFeed");
        // Defaults to 0 when absent and is only passed back in the result.
        mPosition = getIntent().getIntExtra("NewsFeedPosition",0);
        headerImage = (ImageView) findViewById(R.id.feedImage);
        // The Intent must carry a NewsFeed with at least one attachment, since the header image
        // loads the first one.
        Picasso.with(getApplicationContext())
                .load(mNewsFeed.getAttachementsList().get(0).getUrl())
                .placeholder(R.drawable.background_rounded)
                .error(R.drawable.background_rounded)
                .into(headerImage);


        // The toolbar's up arrow finishes with RESULT_OK and the four extras. The system back key
        // is not overridden, so it finishes with the default result and none of these extras.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("Position",mPosition);
                intent.putExtra("Comments",mCommentNo);
                intent.putExtra("Likes",mLikeNo);
                intent.putExtra("LikeStatus",mLikeStatus);
                setResult(RESULT_OK,intent);
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.list);
        addComment = (EditText) findViewById(R.id.add_comment);
        textHeader = (TextView) findViewById(R.id.header);
        textTime = (TextView) findViewById(R.id.time);
        textContent = (TextView) findViewById(R.id.textContent);
        commentText = (TextView) findViewById(R.id.comment_count);
        likeText = (TextView) findViewById(R.id.like_count);
        spinner = (ProgressBar) findViewById(R.id.spinner);
        imageLike = (ImageView) findViewById(R.id.imagelike);
        floatingActionButton = (ImageView) findViewById(R.id.send_float_button);
        commentAdapter = new CommentAdapter(mComments);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Stacking from the end keeps the list anchored at its bottom, where new comments are
        // appended.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(commentAdapter);

        getCommentData(mSkip);

        textHeader.setText(mNewsFeed.getTitle());
        textTime.setText(mNewsFeed.getDate());
        textContent.setText(mNewsFeed.getContent());

        // The label is plural only above one, so 0 reads "0 comment", 1 reads "1 comment" and 2
        // reads "2 comments". The like label below follows the same rule.
        if (mNewsFeed.getCommentCount() > 1) {
            commentText.setText(mNewsFeed.getCommentCount() + " comments");
        } else {
            commentText.setText(mNewsFeed.getCommentCount() + " comment");
        }

        if (mNewsFeed.getLikes().getCount() > 1) {
            likeText.setText(mNewsFeed.getLikes().getCount() + " likes");
        } else {
            likeText.setText(mNewsFeed.getLikes().getCount() + " like");
        }

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input sends nothing, but the field is still cleared and the keyboard
                // toggled below.
                if (addComment.getText().toString().length() > 0) {
                    // Captured before the field is cleared, so both the request and the error path
                    // keep the typed text.
                    final String comment = addComment.getText().toString();
                    CloudService.PostNewsFeedComment(new ParseObjectCallbackListener() {
                        @Override
                        public void onParseAsyncTaskComplete(HashMap<String, List<ParseObject>> results) {
                            Log.v("NEW_FEED_POST1", results.toString());
                        }

                        @Override
                        public void onParseAsyncTaskError(ParseException e) {
                            // The comment goes back into the field for another try.
                            addComment.setText(comment);
                            Toast.makeText(getApplicationContext(), "Unable to post the comment, please try again.", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onParseAsyncTaskMapComplete(HashMap<String, List<HashMap<String, Object>>> results) {
                            Log.v("NEW_FEED_POST2", results.toString());
                        }

                        @Override
                        public void onParseAsyncTaskListComplete(List<HashMap<String, Object>> results) {
                            Log.v("NEW_FEED_POST3", results.toString());
                            // The returned maps go through processData, so each one is appended
                            // only after its author lookup completes.
                            processData(results);
                            // The feed's original count plus one for each post. With an original
                            // count of 3, the display shows 4 after one post and 5 after a second.
                            mCommentNo = Math.max(mCommentNo, mNewsFeed.getCommentCount()) + 1;
                            if (mCommentNo > 1) {
                                commentText.setText(mCommentNo + " comments");
                            } else {
                                commentText.setText(mCommentNo + " comment");
                            }
                        }

                        @Override
                        public void onParseAsyncTaskBooleanComplete(Boolean object) {

                        }
                    }, ParseUser.getCurrentUser().getObjectId(), mNewsFeed.getId(), comment);
                }

                addComment.setText("");
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, hiding it if it is shown.
                inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        });

        // An isUserLiked value of 1 from the loaded feed shows the active thumb icon from the
        // start.
        if (mNewsFeed.getLikes().isUserLiked() == 1) {
            imageLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_thumb_up_active));
        }

        imageLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps only send a like while neither the feed nor this visit has liked it; there is
                // no unlike path.
                if (mNewsFeed.getLikes().isUserLiked() == 0 && mLikeStatus == 0) {
                    CloudService.PostNewsFeedLike(new ParseObjectCallbackListener() {
                        @Override
                        public void onParseAsyncTaskComplete(HashMap<String, List<ParseObject>> results) {
                            Log.v("NEW_FEED_LIKE_1", results.toString());
                        }

                        @Override
                        public void onParseAsyncTaskError(ParseException e) {

                        }

                        @Override
                        public void onParseAsyncTaskMapComplete(HashMap<String, List<HashMap<String, Object>>> results) {
                            Log.v("NEW_FEED_LIKE_2", results.toString());
                        }

                        @Override
                        public void onParseAsyncTaskListComplete(List<HashMap<String, Object>> object) {
                            Log.v("NEW_FEED_LIKE_3", object.toString());
                        }

                        @Override
                        public void onParseAsyncTaskBooleanComplete(Boolean object) {
                            // Only a true result changes anything. False, or the error callback,
                            // leaves counts, status and icon unchanged, so the like can be tried
                            // again.
                            if (object) {
                                // The count shown is the loaded count plus one, so 4 likes becomes
                                // 5. mLikeStatus 1 then blocks further like requests.
                                mLikeNo = mNewsFeed.getLikes().getCount() + 1;
                                mLikeStatus = 1;
                                if (mNewsFeed.getLikes().getCount() + 1 > 1) {
                                    likeText.setText((mNewsFeed.getLikes().getCount() + 1) + " likes");
                                } else {
                                    likeText.setText((mNewsFeed.getLikes().getCount() + 1) + " like");
                                }
                                imageLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_thumb_up_active));
                            }
                        }
                    }, ParseUser.getCurrentUser().getObjectId(), mNewsFeed.getId());
                }
            }
        });

    }

    /**
     * Shows the spinner and asks CloudService for the comments of this feed by its id. A list
     * result is handed to processData. The ParseObject result path records the current comment
     * count in mSkip, hides the spinner and refreshes the adapter.
     */
    private void getCommentData(int skip) {

        spinner.setVisibility(View.VISIBLE);

        CloudService.getNewsFeedComment(new ParseObjectCallbackListener() {
            @Override
            public void onParseAsyncTaskComplete(HashMap<String, List<ParseObject>> results) {
                Log.v("NEW_FEED_COMMENT_1", results.toString());
                mSkip = mComments.size();
                spinner.setVisibility(View.GONE);
                commentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onParseAsyncTaskError(ParseException e) {
                // On error the spinner is hidden and the list stays as it was.
                e.printStackTrace();
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onParseAsyncTaskMapComplete(HashMap<String, List<HashMap<String, Object>>> results) {
                Log.v("NEW_FEED_COMMENT_2", results.toString());
            }

            @Override
            public void onParseAsyncTaskListComplete(List<HashMap<String, Object>> object) {
                Log.v("NEW_FEED_COMMENT_3", object.toString());
                processData(object);
            }

            @Override
            public void onParseAsyncTaskBooleanComplete(Boolean object) {

            }
        }, mNewsFeed.getId());
    }

    /**
     * Converts each raw comment map into a Comment. Only the keys text, createdAt and user are
     * read. createdAt must hold a Date, which DateUtils formats, and the other two are taken
     * through toString. Maps without a user entry are dropped.
     */
    private void processData(List<HashMap<String, Object>> object) {

        for (int i = 0; i < object.size(); i++) {

            final Comment mComment = new Comment();
            HashMap<String, Object> mResult = object.get(i);
            String userId = null, content = null, time = null;

            for (Map.Entry<String, Object> result : mResult.entrySet()) {

                if (result.getKey().equals("text")) {
                    content = result.getValue().toString();
                }

                if (result.getKey().equals("createdAt")) {
                    time = DateUtils.getFormatDate(((Date) result.getValue()).getTime());
                }

                if (result.getKey().equals("user")) {
                    userId = result.getValue().toString();
                }

            }

            // Each author is looked up with its own background query, so comments join mComments
            // as their queries finish, which need not follow the order of the input list.
            if (userId != null) {
                ParseQuery<ParseObject> query = ParseQuery.getQuery("_User");
                query.whereEqualTo("objectId", userId);
                // Copied to finals so the anonymous callback can read this iteration's values.
                final String finalTime = time;
                final String finalContent = content;
                query.findInBackground(new FindCallback<ParseObject>() {
                    public void done(List<ParseObject> objects, ParseException e) {

                        // A failed or empty lookup drops the comment rather than adding it without
                        // an author.
                        if (e == null && !objects.isEmpty() && objects.get(0) != null) {
                            // The name is firstName, a space and lastName; a missing field shows
                            // as null through string concatenation.
                            mComment.setUserName(objects.get(0).get("firstName") + " " + objects.get(0).get("lastName"));

                            // A missing profilePhoto makes getParseFile return null and this call
                            // throw. The catch keeps the comment, which is then added without a
                            // URL.
                            try {
                                mComment.setUrl(objects.get(0).getParseFile("profilePhoto").getUrl());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            mComment.setContent(finalContent);
                            mComment.setTime(finalTime);
                            mComments.add(mComment);
                            commentAdapter.notifyDataSetChanged();

                        }

                        if (e != null) {
                            e.printStackTrace();
                        }

                    }
                });
            }

        }

        // Set before the background lookups finish, so it counts only comments already added, not
        // the ones from this call.
        mSkip = mComments.size();
        spinner.setVisibility(View.GONE);

    }
}
