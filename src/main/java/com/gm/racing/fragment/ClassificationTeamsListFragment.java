/*
 * Shows the team standings as a list. Once the host activity exists and there is a connection, a
 * background task reads the static info and the team classification from DataManager. It joins
 * each standing to a team name through the static team map and hands the resulting TeamItem list
 * to the fragment. The adapter does not hold its own data: its count and rows read the fragment's
 * teamItemList field, which the task assigns just before it installs the adapter. Each row shows
 * position, name and points, with "--" for blank values and a medal background on the first three
 * rows.
 */
package com.gm.racing.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gi.androidutilities.manager.ProgressAsyncTask;
import com.gm.racing.data.ClasificationTeam;
import com.gm.racing.data.StaticInfo;
import com.gm.racing.data.ex.StaticInfoEx;
import com.gm.racing.data.ex.TeamEx;
import com.gm.racing.exception.DataErrorException;
import com.gm.racing.fragment.data.ClasificationTeamsData;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.DataManager;

import java.util.ArrayList;
import java.util.List;

public class ClassificationTeamsListFragment extends ListFragment 
{		
	private Activity activity;
    // ----------------------------------------------

    private static final String DEFAULT_TEXT = "--";

    private List<TeamItem> teamItemList;
    private TeamClassificationListAdapter adapter;
    
    
    // ---------------- Override methods --------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.classification_teams_list_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Cached here because the task and the adapter use it for DataManager calls and for
        // inflating rows.
        activity = getActivity();
        
        // Loading starts here rather than in onCreateView because loadData needs both getView()
        // and the activity to be non-null.
        loadData();
    }
    

    // -------------------- Core Methods -----------------------
    public void loadData()
    {
        View fragmentView = getView();
        // If either is missing, the call does nothing and no alert is shown.
        if ((activity != null) && (fragmentView != null))
        {
            // Without a connection, no task starts: only the alert appears and no adapter is ever
            // set.
            if (DataManager.thereIsConnection(activity))
            {
                LoadClassificationTeamsListProgressAsyncTask task = new LoadClassificationTeamsListProgressAsyncTask(activity, (ViewGroup) fragmentView);
                task.execute();
            }
            else
            {
                DataManager.ShowAlert(activity, activity.getResources().getString(R.string.no_connection));
            }
        }
    }
    
    
    // ----------------- Class implementations -------------------
    private class LoadClassificationTeamsListProgressAsyncTask extends ProgressAsyncTask<Void, Void, List<TeamItem>>
    {
    	public LoadClassificationTeamsListProgressAsyncTask(Context context, ViewGroup contentView)
        {
            super(context, contentView);
        }

        @Override
        protected List<TeamItem> doInBackground(Void... params)
        {
        	// Stays null when either source is null or DataManager throws DataErrorException,
        	// which is swallowed below; onPostExecute then shows the empty message.
        	List<TeamItem> result = null;
            try
            {
            	StaticInfo staticInfo = DataManager.INSTANCE.getStaticInfo(activity, ContentManager.INSTANCE.getCurrentLanguage());
                ClasificationTeamsData clasificationTeams = DataManager.INSTANCE.getClasificationTeams(activity);
                
            	if ((staticInfo != null) && (clasificationTeams != null))
            	{
            		// A non-null but empty classification list gives an empty result, so an
            		// adapter with zero rows is installed instead of the empty message.
            		result = new ArrayList<TeamItem>();
            		for(ClasificationTeam ct : clasificationTeams.getClasifications())
            		{
            			StaticInfoEx staticInfoEx = (StaticInfoEx)staticInfo;
            			// The team name comes from the static team map, keyed by the standing's
            			// team id; a team missing from it has no name. Position and points come from
            			// the standing itself.
            			TeamEx team = (TeamEx)staticInfoEx.getTeamsMap().get(ct.getTeamId());
            			// Points stay a string here and are only trimmed for display in getView.
            			TeamItem teamItem = new TeamItem(ct.getTeamId(),ct.getPosition(),team != null ? team.getName() : null,ct.getPoints());
            			result.add(teamItem);
            		}
            	}
            }
            catch(DataErrorException e)
            {
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<TeamItem> result)
        {
            super.onPostExecute(result);

            if ((result != null) && (activity != null))
            {
            	// Must be assigned before the adapter is created, because getCount and getItem
            	// read this field directly.
            	teamItemList = result;
            	
            	adapter = new TeamClassificationListAdapter(activity);
                ClassificationTeamsListFragment.this.setListAdapter(adapter);
            }
            else
            {
            	// Reached when the result is null or the activity reference is null.
            	showEmpty(R.string.classification_tab_teams_no_content);
            }
        }
    }
    
    /**
     * Count and items come from teamItemList rather than from ArrayAdapter's own storage, which is
     * why no resource or list is passed to super.
     */
    private class TeamClassificationListAdapter extends ArrayAdapter<TeamItem>
    {
        public TeamClassificationListAdapter(Context context)
        {
            super(context, 0);
        }

        @Override
        public int getCount()
        {
        	return teamItemList.size();
        }

        @Override
        public TeamItem getItem(int index)
        {
        	return teamItemList.get(index);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
        	View item = convertView;
        	ViewHolder viewHolder;
        	
            // Recycled rows reuse the ViewHolder kept in the view tag, so findViewById runs only
            // when a row is first inflated.
            if(item == null)
            {
               item = activity.getLayoutInflater().inflate(R.layout.classification_teams_list_item, parent, false);
               viewHolder = new ViewHolder();
               viewHolder.position = (TextView)item.findViewById(R.id.classification_teams_list_item_position);
               viewHolder.name = (TextView)item.findViewById(R.id.classification_teams_list_item_team);
               viewHolder.points = (TextView)item.findViewById(R.id.classification_teams_list_item_points);
                
               item.setTag(viewHolder);
            }
            else
            {
            	viewHolder = (ViewHolder)item.getTag();
            }

            TeamItem team = getItem(position);
                        
            String name = team.getName();
            String points = team.getPoints();
            
            // The medal follows the row index, not the team's position value: row 0 gets gold, row
            // 1 silver, row 2 bronze, and every later row the plain ranking background. Because
            // rows are recycled, every case sets a background; otherwise a reused medal row would
            // keep its medal.
            switch (position) {
			case 0:
				viewHolder.position.setBackgroundResource(R.drawable.gold);
				break;
			case 1:
				viewHolder.position.setBackgroundResource(R.drawable.silver);
				break;
			case 2:
				viewHolder.position.setBackgroundResource(R.drawable.bronze);
				break;

			default:
				viewHolder.position.setBackgroundResource(R.drawable.ranking);
				break;
			}
            
            // A null or empty value falls back to "--", so setText never receives null.
            name = (name != null && name.length() > 0) ? name : DEFAULT_TEXT;
            points = (points != null && points.length() > 0) ? points : DEFAULT_TEXT;
                      
            viewHolder.position.setText(String.valueOf(team.getPosition()));
            viewHolder.name.setText(name);
            // Only the part before the first dot is shown: "25.5" becomes "25", "18" stays "18",
            // and the "--" fallback passes through unchanged.
            viewHolder.points.setText(points.split("\\.")[0]);
            
            return item;
        }
    }
    
    /**
     * Holds the three text views of one row so getView can reach them through the view tag.
     */
    static class ViewHolder
    {
    	TextView position;
    	TextView name;
    	TextView points;
    }
       
    /**
     * Row model built by the task. getView displays only position, name and points.
     */
    public class TeamItem
    {
        private int id;
        private int position;
        private String name;
        private String points;

        public TeamItem(int id, int position, String name, String points)
        {
            this.id = id;
            this.position = position;
            this.name = name;
            this.points = points;
        }

        public int getId()
        {
            return id;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public int getPosition()
        {
            return position;
        }

        public void setPosition(int position)
        {
            this.position = position;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }
        
        public String getPoints()
        {
            return points;
        }

        public void setPoints(String points)
        {
            this.points = points;
        }
    }
    
    // -------------------------------------------------------------
}
