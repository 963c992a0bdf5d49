/*
 * Adapts a list of CountryModel entries to rows of the call_chat_country_each_row layout, showing
 * each entry's flag-and-country text and its calling code in two TextViews. The same list goes to
 * the ArrayAdapter superclass and into model, so the superclass's count and getView read one list.
 */
package kipp.com.call;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import kipp.com.kipp.R;

public class CustomAdapterCountry extends ArrayAdapter<CountryModel> {

    private Context context;
    private ArrayList<CountryModel> model;
    private HoldViews holdViews;

    public CustomAdapterCountry(Context ctx, ArrayList<CountryModel> mdl){
        super(ctx,R.layout.call_chat_country_each_row,mdl);
        this.context = ctx;
        this.model = mdl;
    }

    /**
     * Each call inflates a fresh row, keeps its two TextViews in a HoldViews set as the view's
     * tag, then fills them from model.get(position); position stays within the list because the
     * superclass counts the same list.
     */
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        holdViews = new HoldViews();

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.call_chat_country_each_row, parent, false);
        holdViews.flagAndCountry = v.findViewById(R.id.flag_country);
        holdViews.countryCode = v.findViewById(R.id.call_code);

        v.setTag(holdViews);

        holdViews = (HoldViews)v.getTag();
        CountryModel currentData = model.get(position);
        holdViews.flagAndCountry.setText(currentData.getFlagAndCountry());
        holdViews.countryCode.setText(currentData.getCallingCode());

        return v;
    }

    /**
     * Bundles a row's two TextViews so they are found once per inflated row and can be read back
     * from the view's tag.
     */
    static class HoldViews{
        public TextView flagAndCountry;
        public TextView countryCode;
    }
}
