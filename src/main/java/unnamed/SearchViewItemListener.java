/*
 * Keeps a SearchView's query in step with selection in its suggestion list. Selecting an item
 * rewrites the query from the suggestion at that position, and losing the selection does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

public final class SearchViewItemListener implements AdapterView.OnItemSelectedListener
{
	public final SearchView searchView;

	public SearchViewItemListener(SearchView searchView)
	{
		this.searchView = searchView;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		searchView.rewriteQueryFromSuggestion(position);
	}

	@Override
	public final void onNothingSelected(AdapterView p1)
	{
	}

}
