// Stand-in for androidx's SearchView on the platform's one.
package androidx.appcompat.widget;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }

    // Puts the suggestion at position into the query.
    public final void rewriteQueryFromSuggestion(int position) {
        CursorAdapter adapter = getSuggestionsAdapter();
        Cursor cursor = adapter == null ? null : adapter.getCursor();
        if (cursor != null && cursor.moveToPosition(position)) {
            setQuery(adapter.convertToString(cursor), false);
        }
    }
}
