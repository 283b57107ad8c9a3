/*
 * Answers search-suggestion queries for the VideoContract authority. A static UriMatcher maps
 * video, program and search paths to integer codes. Only the suggestion code is served by query:
 * it sends the first selection argument to Api.searchDirect, parses the JSON array with Gson and
 * turns each program or video hit into a row. getType gives MIME types for every mapped path,
 * while insert, update and delete store nothing.
 */
package ag.a24h.iformula;

import ag.a24h.api.Api;
import ag.a24h.api.models.SearchResult;
import ag.common.tools.WinTools;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.google.gson.Gson;

/**
 * Defines a content provider for serving up search suggestions.
 */
public class VideoSearchProvider extends ContentProvider {

  // UriMatcher stuff
  private static final int VIDEO = 1;
  private static final int VIDEO_WITH_CATEGORY = 2;
  private static final int SEARCH_SUGGEST = 3;
  private static final int REFRESH_SHORTCUT = 4;
  private static final int PROGRAM_WITH_ID = 5;
  /**
   * Built once when the class loads; an unmatched URI gives NO_MATCH (-1), which reaches the
   * throwing default in query and getType.
   */
  private static final UriMatcher sUriMatcher = buildUriMatcher();

  private static UriMatcher buildUriMatcher() {
    final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    final String authority = VideoContract.CONTENT_AUTHORITY;

    // to get definitions...
    matcher.addURI(authority, VideoContract.PATH_VIDEO, VIDEO);
    Log.i("SEARCH uri", authority + ">" + VideoContract.PATH_VIDEO);
    matcher.addURI(authority, VideoContract.PATH_VIDEO + "/*", VIDEO_WITH_CATEGORY);
    Log.i("SEARCH uri", authority + ">" + VideoContract.PATH_VIDEO + "/*");
    matcher.addURI(authority, VideoContract.PATH_PROGRAM + "/*", PROGRAM_WITH_ID);
    Log.i("SEARCH uri", authority + ">" + VideoContract.PATH_PROGRAM + "/*");

    // to get suggestions...
    matcher.addURI(
        authority,
        "search/" + SearchManager.SUGGEST_URI_PATH_QUERY,
        SEARCH_SUGGEST
    );
    Log.i("SEARCH uri", authority + ">" + SearchManager.SUGGEST_URI_PATH_QUERY);
    // A suggestion URI with or without a trailing segment maps to the same code; that segment is
    // never read, because the text comes from selectionArgs.
    matcher.addURI(
        authority, "search/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/*",
        SEARCH_SUGGEST
    );
    Log.i("SEARCH uri", authority + ">" + SearchManager.SUGGEST_URI_PATH_QUERY + "/*");
    // query has no case for this code, so a shortcut refresh URI throws there and is only served
    // by getType.
    matcher.addURI(authority, "search/" + SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", REFRESH_SHORTCUT);

    return matcher;
  }

  @Override
  public boolean onCreate() {
    // Returns true without any setup; everything happens per query.
    return true;
  }

  @Override
  public Cursor query(
      Uri uri,
      String[] projection,
      String selection,
      String[] selectionArgs,
      String sortOrder
  ) {
    // Stays empty when no selection arguments are given, and the empty string is still searched.
    String query = "";

    Log.i("SEARCH", uri.toString() + " SEARCH_SUGGEST:" + SEARCH_SUGGEST);

    switch (sUriMatcher.match(uri)) {
      case SEARCH_SUGGEST:
        if (selectionArgs != null && selectionArgs.length > 0)
          query = selectionArgs[0];

        if (selectionArgs != null)
          Log.i("SEARCH", "row:" +  query + " args" + selectionArgs.length);


        // The provider's context is given to WinTools before the search call; the call returns its
        // JSON on the thread that invoked query.
        WinTools.setContext(getContext());
        String jsonSearchResult = Api.searchDirect(query);
        SearchResult[] searchResult = new Gson().fromJson(jsonSearchResult, SearchResult [].class );
        return convert( searchResult );

      default:
        // if nothing matched, throw an exception
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }
  }

  /**
   * Each result adds up to two rows, a program row and a video row. Intent data id is the path
   * plus id, e.g. "program/42". Width and height are fixed at 1080 by 810.
   */
  static private Cursor convert( SearchResult [] result){

    // Set up the columns we'll use for suggestions.  We could also provide custom columns
    // using SUGGEST_COLUMN_INTENT_EXTRA_DATA
    MatrixCursor c = new MatrixCursor(
        new String[]{
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
            SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
            SearchManager.SUGGEST_COLUMN_VIDEO_WIDTH,
            SearchManager.SUGGEST_COLUMN_VIDEO_HEIGHT,
        }
    );

    for( SearchResult item: result ) {
      // Programs use their "cover" image; videos use "poster".
      if( item.program != null )
        c.addRow(
            new Object[]{
                String.valueOf(item.program.getId()),
                item.program.name,
                item.program.getImage("cover"),
                item.program.description,
                VideoContract.PATH_PROGRAM + "/" + item.program.getId(),
                String.valueOf(item.program.getId()),
                1080,
                810,
            }
        );
      if( item.video != null )
        c.addRow(
            new Object[]{
                String.valueOf(item.video.getId()),
                item.video.name,
                item.video.getImage("poster"),
                item.video.description,
                VideoContract.PATH_VIDEO + "/" + item.video.getId(),
                String.valueOf(item.video.getId()),
                1080,
                810,
            }
        );
    }

    return c;
  }

  @Override
  public String getType(Uri uri) {
    // Video and program paths share one directory MIME type built from the authority and the video
    // path.
    final int match = sUriMatcher.match(uri);
    switch (match) {
      case VIDEO:
      case VIDEO_WITH_CATEGORY:
      case PROGRAM_WITH_ID:
        return VideoContract.VideoEntry.CONTENT_TYPE;
      case SEARCH_SUGGEST:
        return SearchManager.SUGGEST_MIME_TYPE;
      case REFRESH_SHORTCUT:
        return SearchManager.SHORTCUT_MIME_TYPE;
      default:
        // No other types are supported
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    // Changes nothing and reports zero rows.
    return 0;
  }

  @Override
  public int bulkInsert(Uri uri, ContentValues[] values) {
    // The default implementation calls insert once per value and returns their count.
    return super.bulkInsert(uri, values);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    // Stores nothing and returns an empty URI.
    return Uri.parse("");
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    // A null selection throws; any other selection deletes nothing and returns 0.
    if (null == selection)
      throw new UnsupportedOperationException("Cannot delete without selection specified.");

    return 0;
  }
}
