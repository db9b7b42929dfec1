/*
 * Shows live commentary for one race session. onCreate decodes the session from the fragment
 * arguments as JSON, and onActivityCreated attaches an adapter backed by the shared comments list
 * and does a first load. While the fragment is resumed, a TimeManager event reloads the comments
 * every live refresh period. A loading flag, raised in the task's onPreExecute and cleared at the
 * end of onPostExecute, stops a second load from starting while one is running. Each load replaces
 * the list contents in place and notifies the adapter; rows show the lap and the comment text with
 * web links made clickable.
 */
package com.gm.racing.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gi.androidutilities.manager.ProgressAsyncTask;
import com.gi.androidutilities.manager.TimeManager;
import com.gi.androidutilities.util.string.StringUtils;
import com.gm.racing.data.Comment;
import com.gm.racing.data.ex.SessionEx;
import com.gm.racing.exception.DataErrorException;
import com.gm.racing.fragment.data.SessionCommentsData;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.DataManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CommentsFragment extends Fragment
{	
	private static final String TAG = CommentsFragment.class.getSimpleName();    
	/**
	 * Set from onPreExecute until the end of onPostExecute; while it is true, loadData starts
	 * nothing, so a timer tick during a load is dropped.
	 */
	private boolean loading = false;
	private boolean isNextRace;
    
	/**
	 * This same list instance is handed to CommentsAdapter, so it is cleared and refilled in place
	 * and never replaced.
	 */
	private List<Comment> comments;
    private Activity activity;
    private SessionEx sessionEx;

    private CommentsAdapter adapter;
    private TimeManager.OnTimeElapsedHandler onTimeElapsedHandler;
    /**
     * Identifier of the refresh event in TimeManager; onResume registers and onPause unregisters
     * under this same value.
     */
    public static final int TIMER_SESSION_COMMENTS_REFRESH = 20140311;

    private static final long PLACEMENT_ID = 1460051346411L;
    /**
     * Fallback shown for a blank lap or blank text in a row.
     */
    private static final String DEFAULT_TEXT = "99'";
    
    // -------------------------------------------------------------
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        loading = false;
        
        if (activity == null)
        {
            activity = getActivity();
        }
        
        comments = new ArrayList<Comment>();
                
		Bundle args = getArguments();
		if (args != null)
		{
			// Without arguments, sessionEx stays null.
			isNextRace = args.getBoolean(SessionFragment.BUNDLE_EXTRA_KEY_SESSION_IS_NEXT_RACE);
			String sessionData = args.getString(RaceFragment.BUNDLE_EXTRA_KEY_SESSION);

			// Session is passed as JSON
			Gson gson = DataManager.INSTANCE.getCustomGsonInstance();
			// Decoded with DataManager's Gson instance rather than a plain new Gson.
			sessionEx = gson.fromJson(sessionData, SessionEx.class);
		}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.comments_fragment, null);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        View fragmentView = getView();
        if (activity == null)
        {
        	activity = getActivity();
        }

        if ((activity != null) && (fragmentView != null))
        {           
            adapter = new CommentsAdapter(activity, comments);
            ListView list = (ListView)fragmentView.findViewById(R.id.listviewComments);
            list.setAdapter(adapter);
            
            // A negative session id skips only this first load; the timer reloads registered in
            // onResume do not check it.
            if (sessionEx.getSessionId() >= 0)
            {
                loadData(false);	
            }
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();

        // A new handler is built on every resume; each tick calls loadData(true), which does
        // nothing while a load is running or the view is gone.
        onTimeElapsedHandler = new TimeManager.OnTimeElapsedHandler()
        {
            @Override
            public void onTimeElapsed(Long period)
            {
                super.onTimeElapsed(period);
                
                CommentsFragment.this.loadData(true);
            }
        };
        
        // The period comes from DataManager's live refresh time for this activity.
        TimeManager.INSTANCE.registerEvent(TIMER_SESSION_COMMENTS_REFRESH, DataManager.INSTANCE.getRefreshTimeLive(activity), onTimeElapsedHandler);
        
        if (activity == null)
        {
        	activity = getActivity();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Unregistering uses the same id and period as registration, so no refresh runs while the
        // fragment is paused.
        TimeManager.INSTANCE.unregisterEvent(TIMER_SESSION_COMMENTS_REFRESH, DataManager.INSTANCE.getRefreshTimeLive(activity));
    }
    
    // ------------------------------------------------------------
    
    public void loadData(boolean ignoreCache)
    {
    	if (activity == null)
        {
            activity = getActivity();
        }

        View fragmentView = getView();
        // All three conditions must hold; otherwise the request is silently dropped.
        if ((!loading) && (activity != null) && (fragmentView != null))
        {
            LoadCommentsProgressAsyncTask task = new LoadCommentsProgressAsyncTask(activity, (ViewGroup) fragmentView, ignoreCache);
            task.execute();
        }
    }
    
    // ------------------------------------------------------------

    private class LoadCommentsProgressAsyncTask extends ProgressAsyncTask<Void, Void, SessionCommentsData>
    {
        private boolean ignoreCache;

        public LoadCommentsProgressAsyncTask(Context context, ViewGroup contentView, boolean ignoreCache)
        {
            super(context, contentView, true, true, false);
            
            this.ignoreCache = ignoreCache;
        }
        
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            
            loading = true;
            
            Log.d(TAG, "paso por preexecute");
        }

        @Override
        protected SessionCommentsData doInBackground(Void... params)
        {
        	SessionCommentsData result = null;
        	
            if (activity == null)
            {
            	activity = CommentsFragment.this.getActivity();            
            }
            
            if (activity != null)
            {
                try
                {
                	// The language comes from ContentManager, so comments follow the current app
                	// language. On DataErrorException the trace is printed and null is returned,
                	// which leaves the shown comments untouched.
                	result = DataManager.INSTANCE.getSessionComments(activity, sessionEx.getSessionId(), ContentManager.INSTANCE.getCurrentLanguage());
                }
                catch (DataErrorException e)
                {
                    e.printStackTrace();
                }
            }
            
            return result;
        }

        @Override
        protected void onPostExecute(SessionCommentsData result)
        {
            super.onPostExecute(result);
            
            if (result != null)
            {
            	try
            	{
            		// Clearing and refilling the adapter's own list, then calling
            		// notifyDataSetChanged, redraws the rows. An exception here, such as addAll
            		// given a null list, is caught and printed after the clear, which leaves the
            		// list empty.
            		comments.clear();
            		comments.addAll(result.getComments());
            		
            		adapter.notifyDataSetChanged();
            	}
            	catch (Exception e)
            	{      
            		e.printStackTrace();
            	}
                
                View fragmentView = CommentsFragment.this.getView();
                if ((fragmentView != null) && (comments != null) && (comments.size() == 0))
                {
                }
            }

            // Reset outside the null check and the try, so a failed load still lets the next timer
            // tick start a new one.
            loading = false;
        }
    }
    
    // -------------------------------------------------------------
    
    public class CommentsAdapter extends ArrayAdapter<Comment>
    {
        public CommentsAdapter(Context context, List<Comment> objects)
        {
            // The -1 resource is never inflated, because getView inflates comment_list_item
            // itself.
            super(context, -1, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
        	View item = convertView;

        	CommentWrapper wrapper;
            if(item == null)
            {
               item = activity.getLayoutInflater().inflate(R.layout.comment_list_item, parent, false);

               wrapper = new CommentWrapper(item);
               item.setTag(wrapper);
            }
            else
            {
            	wrapper = (CommentWrapper)item.getTag();
            }

            Comment comment = getItem(position);
            
            String lap = comment.getLap();
            String text = comment.getText();
            
            lap = (lap != null && lap.length() > 0) ? lap : DEFAULT_TEXT;
        	text = (text != null && text.length() > 0) ? text : DEFAULT_TEXT;
                                    
            wrapper.getLap().setText(lap);
            // Web URLs in the text become links, and LinkMovementMethod makes them respond to
            // taps.
            wrapper.getText().setText(StringUtils.linkifyHtml(text, Linkify.WEB_URLS));
            wrapper.getText().setMovementMethod(LinkMovementMethod.getInstance());
            
            return item;
        }
    }
    
    /**
     * Keeps a row's base view and looks up each text view on first access, then caches it so
     * recycled rows skip findViewById.
     */
    public class CommentWrapper
    {
        private View base;
        private TextView lap;
        private TextView text;

        public CommentWrapper(View base)
        {
            this.base = base;
        }

        public TextView getLap()
        {
            if (lap == null)
            {
                lap = (TextView) base.findViewById(R.id.comment_list_item_lap);
            }

            return lap;
        }

        public TextView getText()
        {
            if (text == null)
            {
                text = (TextView) base.findViewById(R.id.comment_list_item_text);
            }

            return text;
        }        
    }
}
