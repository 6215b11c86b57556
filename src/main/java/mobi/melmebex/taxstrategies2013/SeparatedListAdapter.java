package mobi.melmebex.taxstrategies2013;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A list of titled sections. Each section is one header row (the title, in
 * the list_header layout) followed by the rows of its own adapter. Positions
 * count across all sections, headers included: getItem returns the section's
 * title for a header row and the section adapter's item for any other row.
 * Header rows are not enabled, so they cannot be clicked.
 */
public class SeparatedListAdapter extends BaseAdapter {

	// view type of the header rows; a section's own view types follow it
	private static final int TYPE_HEADER = 0;

	private final LayoutInflater inflater;

	// titles and adapters of the sections, in the order they were added
	private final ArrayList<String> titles = new ArrayList<String>();
	private final ArrayList<Adapter> sections = new ArrayList<Adapter>();

	public SeparatedListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	// adds a section at the end of the list
	public void addSection(String title, Adapter adapter) {
		titles.add(title);
		sections.add(adapter);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Adapter section : sections) {
			count += 1 + section.getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		for (int i = 0; i < sections.size(); i++) {
			Adapter section = sections.get(i);
			int size = 1 + section.getCount();
			if (position == 0) {
				return titles.get(i);
			}
			if (position < size) {
				return section.getItem(position - 1);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int count = 1;
		for (Adapter section : sections) {
			count += section.getViewTypeCount();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int typeOffset = 1;
		for (Adapter section : sections) {
			int size = 1 + section.getCount();
			if (position == 0) {
				return TYPE_HEADER;
			}
			if (position < size) {
				int type = section.getItemViewType(position - 1);
				return type < 0 ? type : typeOffset + type;
			}
			position -= size;
			typeOffset += section.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (Adapter section : sections) {
			int size = 1 + section.getCount();
			if (position == 0) {
				return false;
			}
			if (position < size) {
				if (section instanceof ListAdapter) {
					return ((ListAdapter) section).isEnabled(position - 1);
				}
				return true;
			}
			position -= size;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < sections.size(); i++) {
			Adapter section = sections.get(i);
			int size = 1 + section.getCount();
			if (position == 0) {
				View header = convertView;
				if (header == null) {
					header = inflater.inflate(R.layout.list_header, parent, false);
				}
				((TextView) header.findViewById(R.id.list_header_title)).setText(titles.get(i));
				return header;
			}
			if (position < size) {
				return section.getView(position - 1, convertView, parent);
			}
			position -= size;
		}
		return null;
	}
}
