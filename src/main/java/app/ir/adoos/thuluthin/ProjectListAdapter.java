/*
 * Binds a list of ProjectItem objects to project_list_item rows, each with a name label and a
 * delete icon. Rows are recycled, and each row's ViewHolder is kept in the row view's tag to avoid
 * repeated findViewById calls. Each bind plays an enter animation whose direction depends on
 * whether the list is moving down or up. Tapping the delete icon reads the row position from the
 * icon's tag and passes it, with the item's name, to MainActivity.deleteProject.
 */
package app.ir.adoos.thuluthin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ProjectListAdapter extends ArrayAdapter<ProjectItem> implements View.OnClickListener {

    Context context;
    MainActivity activity;
    /**
     * The last position bound. It starts at -1 so that the first bind, at position 0, counts as
     * moving down.
     */
    private int selectedPosition = -1;

    public ProjectListAdapter(ArrayList<ProjectItem> projectItems, final Context context, MainActivity activity) {
        super(context, R.layout.project_list_item, projectItems);
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The position Integer is stored on the delete icon by getView each time the row is bound.
        int position = (Integer) v.getTag();
        ProjectItem item = getItem(position);
        if (v.getId() == R.id.item_delete) {
            activity.deleteProject(position, item.getName());
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ProjectItem item = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.project_list_item, parent, false);

            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.item_delete);

            result = convertView;
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // The direction is chosen by comparing with the previous bind. Binding 5 after 4 plays
        // up_from_bottom. Scrolling back and binding 3 after 5 plays down_from_top.
        Animation animation = AnimationUtils.loadAnimation(context, (position > selectedPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        result.startAnimation(animation);
        selectedPosition = position;

        viewHolder.nameView.setText(item.getName());


        // Return the completed view to render on screen
        viewHolder.deleteButton.setOnClickListener(this);
        viewHolder.deleteButton.setTag(position);
        return convertView;
    }

    private static class ViewHolder {
        TextView nameView;
        ImageView deleteButton;
    }

}
