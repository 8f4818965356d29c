// Stand-in for FancyCoverFlow (at.technikum.mti.fancycoverflow, not served by any registry): the
// adapter of a FancyCoverFlow; subclasses make each card in getCoverFlowItem.
package at.technikum.mti.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Returns the card unwrapped, whereas FancyCoverFlow wraps it in
        // FancyCoverFlowItemWrapper.
        return getCoverFlowItem(position, convertView, parent);
    }

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
