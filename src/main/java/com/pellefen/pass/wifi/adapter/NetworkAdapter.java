/*
 * Turns the list of scanned WifiNetwork entries into rows showing SSID, security, BSSID and a
 * signal icon. Rows are recycled: a row is inflated only when the list view passes none, and its
 * child views are cached in a ViewHolder kept as the row's tag. Signal strength is parsed from the
 * stored level text on each bind.
 */
package com.pellefen.pass.wifi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellefen.pass.wifi.R;
import com.pellefen.pass.wifi.model.WifiNetwork;

import java.util.ArrayList;

public class NetworkAdapter extends BaseAdapter {

    /**
     * The same list object the caller passed in; getView reads it by index on every bind.
     */
    private ArrayList<WifiNetwork> networks;
    private Activity context;

    public NetworkAdapter(Activity context, ArrayList<WifiNetwork> networks) {
        this.networks = networks;
        this.context = context;
    }

    @Override
    public int getCount() {
        return networks.size();
    }

    @Override
    public Object getItem(int i) {
        return networks.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the position, not the network.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflates against the parent for layout params but does not attach, since the list
            // view adds the row itself.
            view = context.getLayoutInflater().inflate(R.layout.single_network_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.macView = (TextView) view.findViewById(R.id.txt_mac);
            viewHolder.securityView = (TextView) view.findViewById(R.id.txt_sec);
            viewHolder.ssidView = (TextView) view.findViewById(R.id.txt_ssid);
            viewHolder.signalView = (ImageView) view.findViewById(R.id.img_signal);
            view.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder set in the branch above.
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.ssidView.setText(networks.get(i).getSsid());
        viewHolder.securityView.setText(networks.get(i).getSecurity());
        // In the level tests below, Integer.valueOf parses the stored text, which is numeric
        // because MainActivity builds it from an int. The ranges are checked top down and share
        // their edges, so -40 gets 4 bars, -60 gets 3, -65 and -70 get 2, and -80 gets 1. Anything
        // above 0 or below -80 gets no bars.
        viewHolder.macView.setText(networks.get(i).getBssid());
        // Signal level in dBm mapped to a bar icon
        if (Integer.valueOf(networks.get(i).getLevel()) <= 0 && Integer.valueOf(networks.get(i).getLevel()) >= -40) {
            //noinspection deprecation
            viewHolder.signalView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_device_signal_cellular_4_bar));
        } else if (Integer.valueOf(networks.get(i).getLevel()) <= -40 && Integer.valueOf(networks.get(i).getLevel()) >= -60) {
            //noinspection deprecation
            viewHolder.signalView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_device_signal_cellular_3_bar));
        } else if (Integer.valueOf(networks.get(i).getLevel()) <= -60 && Integer.valueOf(networks.get(i).getLevel()) >= -70) {
            //noinspection deprecation
            viewHolder.signalView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_device_signal_cellular_2_bar));
        } else if (Integer.valueOf(networks.get(i).getLevel()) <= -70 && Integer.valueOf(networks.get(i).getLevel()) >= -80) {
            //noinspection deprecation
            viewHolder.signalView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_device_signal_cellular_1_bar));
        } else {
            //noinspection deprecation
            viewHolder.signalView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_device_signal_cellular_0_bar));
        }
        return view;
    }

    /**
     * Holds one row's four child views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView ssidView, securityView, macView;
        ImageView signalView;
    }
}
