/*
 * Binds a list of car entries to grid cells in one of two modes, fixed at construction by
 * isFrontend. Each cell is inflated once, its child views are cached in a ViewHolder stored as the
 * view tag, and every bind resets visibility before setting texts and images for the item at that
 * position. Frontend mode uses the car_* ids, shows the flag and hides the car image. The other
 * mode uses the car_item_* ids, shows the car and hides the flag. It colours positions 1 to 3 and
 * hides parts of the safety car entry.
 */
package com.gm.racing.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gm.racing.fragment.SessionFragment;
import com.gm.racing.main.R;
import com.gm.racing.manager.DataManager;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class CarsGridAdapter extends BaseAdapter {

    private Context context;
    private List<CarsGridAdapterItem> items;
    /**
     * Unboxed in getView, so it must be non-null.
     */
    private Boolean isFrontend;

    public CarsGridAdapter(Context context, List<CarsGridAdapterItem> items, Boolean isFrontend) {
        this.context = context;
        // Kept as given and read on every call; getCount calls size on it, so it must be non-null.
        this.items = items;
        this.isFrontend = isFrontend;

    }
    public int getCount() {
        return items.size();
    }

    public Object getItem(int i)
    {
        return items.get(i);
    }


    public long getItemId(int i)
    {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }


    public View getView(int i, View view, ViewGroup viewgroup)
    {
        ViewHolder holder;
        if(view == null)
        {

            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.car_item, null);
            holder = new ViewHolder();
            // The mode decides which ids fill the holder and whether the item panel starts
            // visible.
            if (this.isFrontend) {


                holder.driverPosition=(TextView)view.findViewById(R.id.car_position);
                holder.driverName=(TextView)view.findViewById(R.id.car_pilot);
                holder.driverPoints=(TextView)view.findViewById(R.id.car_points);
                holder.flag=(SmartImageView)view.findViewById(R.id.imageViewFlagCar);
                holder.car=(SmartImageView)view.findViewById(R.id.smartImageViewCar);
                holder.smartImageViewDriver=(SmartImageView)view.findViewById(R.id.smartImageViewDriverCircle);
                view.findViewById(R.id.car_item_panel).setVisibility(View.VISIBLE);
            }
            else {
                holder.driverPosition=(TextView)view.findViewById(R.id.car_item_position);
                holder.driverName=(TextView)view.findViewById(R.id.car_item_name);
                holder.driverPoints=(TextView)view.findViewById(R.id.car_item_points);
                holder.car=(SmartImageView)view.findViewById(R.id.smartImageViewCar);
                holder.smartImageViewDriver=(SmartImageView)view.findViewById(R.id.smartImageViewDriverCircle);
                holder.flag=(SmartImageView)view.findViewById(R.id.imageViewFlagCar);
                view.findViewById(R.id.car_item_panel).setVisibility(View.GONE);
            }

            // Storing the holder lets a recycled view skip the lookups in the else branch below.
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }

        // Reset on every bind so that a recycled cell regains the driver image and position that
        // the safety car branch may have hidden on an earlier item.
        if(isFrontend)
        {
            holder.driverPosition.setVisibility(View.VISIBLE);
            holder.driverName.setVisibility(View.VISIBLE);
            holder.driverPoints.setVisibility(View.VISIBLE);
            holder.flag.setVisibility(View.VISIBLE);
            holder.car.setVisibility(View.GONE);
            holder.smartImageViewDriver.setVisibility(View.VISIBLE);
        }
        else {
            holder.driverPosition.setVisibility(View.VISIBLE);
            holder.driverName.setVisibility(View.VISIBLE);
            holder.driverPoints.setVisibility(View.VISIBLE);
            holder.car.setVisibility(View.VISIBLE);
            holder.smartImageViewDriver.setVisibility(View.VISIBLE);
            holder.flag.setVisibility(View.GONE);
        }

        CarsGridAdapterItem rankingAdapterItem =(CarsGridAdapterItem) getItem(i);

        // A position of 0 or less shows an empty label. Points take priority over gap, and with
        // neither the label reads "--"; for example, null points and gap "+1.2" show "+1.2".
        holder.driverPosition.setText(rankingAdapterItem.getPosition() > 0  ? String.valueOf(rankingAdapterItem.getPosition()): "");
        // The short name must be non-null here; it also builds the driver image URL below.
        holder.driverName.setText(rankingAdapterItem.getShortName().toUpperCase());
        holder.driverPoints.setText(rankingAdapterItem.getPoints()!=null ? rankingAdapterItem.getPoints() : (rankingAdapterItem.getGap()!=null ? rankingAdapterItem.getGap() : "--"));
        holder.flag.setImageUrl(rankingAdapterItem.getFlagUrl(), R.drawable.flag_standar, R.drawable.flag_standar);
        holder.car.setImageUrl(rankingAdapterItem.getCarUrl(), R.drawable.generic_car, R.drawable.generic_car);
        holder.smartImageViewDriver.setImageUrl(DataManager.INSTANCE.getDriverImageCircleUrl(rankingAdapterItem.getShortName()), R.drawable.pilot_standar, R.drawable.pilot_standar);
        

        if(!isFrontend) {
            // Position 1 gets gold, 2 silver, 3 bronze, and anything else, including 0, the
            // generic ranking background.
            switch (rankingAdapterItem.getPosition()) {
                case 1:
                    holder.driverPosition.setBackgroundResource(R.drawable.gold);
                    break;
                case 2:
                    holder.driverPosition.setBackgroundResource(R.drawable.silver);
                    break;
                case 3:
                    holder.driverPosition.setBackgroundResource(R.drawable.bronze);
                    break;
                default:
                    holder.driverPosition.setBackgroundResource(R.drawable.ranking);
            }

            // The safety car entry hides the driver panel, image and position
            if (rankingAdapterItem.getCarUrl().equals(SessionFragment.SAFETY_CAR_URL)){
                // Applied after the visibility reset above, so the hiding holds only for this
                // bind; getCarUrl must be non-null because equals is called on it.
                view.findViewById(R.id.car_item_panel).setVisibility(View.GONE);
                view.findViewById(R.id.smartImageViewDriverCircle).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.car_item_position).setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }



    /**
     * Cached child views of one cell; which layout ids fill it depends on the adapter's mode.
     */
    private class ViewHolder {
        TextView driverPosition;
        TextView driverName;
        TextView driverPoints;
        SmartImageView car;
        SmartImageView flag;
        SmartImageView smartImageViewDriver;


    }
}
