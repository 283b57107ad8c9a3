/*
 * Fills an info panel with details of a selected program or video, and opens the full view when
 * one is clicked. Events arrive through the base fragment's onEvent, and the work is posted to the
 * UI thread. The "filter_type" extra read in onCreateView decides which model class the event
 * payload is cast to and which display routine runs, so events are only handled correctly after
 * the view has been created. Selection fills the title, age badge, IMDB and Kinopoisk ratings,
 * HTML description and a comma-joined info line. A click passes the id to showProgram or
 * showVideo.
 */
package ag.a24h.filters;

import ag.a24h.R;
import ag.a24h.api.models.Program;
import ag.a24h.api.models.Video;
import ag.a24h.api.models.system.Countrie;
import ag.a24h.api.models.system.Genre;
import ag.a24h.common.Base24hFragment;
import ag.counters.Metrics;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class InfoFragment extends Base24hFragment {

    /**
     * Holds "program" or "video"; both event branches compare against these two values to pick a
     * routine.
     */
    private String filterType;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        mMainView = inflater.inflate(R.layout.fragment_info, container, false);
        init();

        // A detached fragment has no activity, and then filterType is left unset.
        if( getActivity() != null ){
            Intent intent = getActivity().getIntent();
            filterType = intent.getStringExtra("filter_type");
        }

        return mMainView;
    }

    @Override
    protected void onEvent(String eventName, long id, Intent intent) {
        // The base handling runs first, then the two object events below.
        super.onEvent(eventName, id, intent);

        switch (eventName) {
            case "click_object":
                if( getActivity() == null )
                    break;

                // Views are changed inside the lambda, so the work is posted to the UI thread; the
                // lambda captures id and intent.
                getActivity().runOnUiThread(() -> {
                    if (filterType.equals("program")) {
                        // The cast keeps only the low 32 bits of the long id.
                        showProgram((int)id);
                    }
                    if (filterType.equals("video")) {
                        // A metrics event is logged only for videos, before the video is shown.
                        Metrics.event("show_video", id);
                        showVideo(id);
                    }
                });
                break;
            case "select_object":
                if( getActivity() == null )
                    break;
                getActivity().runOnUiThread(() -> {
                    if (filterType.equals("program")) {
                        // The object under "obj" is cast according to filterType, so the sender
                        // must serialize the matching class.
                        showInfo( (Program)intent.getSerializableExtra("obj") );
                    }
                    if (filterType.equals("video")) {
                        showInfo( (Video)intent.getSerializableExtra("obj") );
                    }
                });
                break;
        }
    }

    private void showInfo(Video obj){

        if( getActivity() == null )
            return;

        // Builds the info line as genres, then countries, then year, adding ", " only once
        // something is present, so it has no leading comma; genres Drama and an empty name,
        // country France and year 2010 give "Drama, France, 2010" plus the year suffix.
        StringBuilder info = new StringBuilder();
        if( obj.genres != null )
            for( Genre genre: obj.genres )
                if( genre.name != null && !genre.name.isEmpty() ){
                    if( info.length() > 0 )
                        info.append(", ");
                    info.append(genre.name);
                }

        // Every country adds its name, with no empty-name check.
        if( obj.countries != null )
            for( Countrie countrie: obj.countries ){
                if( info.length() > 0 )
                    info.append(", ");
                info.append(countrie.name);
            }

        if( obj.year != null && !obj.year.isEmpty() ){
            if( info.length() > 0 )
                info.append(", ");
            info.append(obj.year);
            info.append(getString(R.string.postfix_year));
        }


        ((TextView)mMainView.findViewById(R.id.prodName)).setText(obj.name);
        // An age of 0 or below hides the badge; 16 shows "16+".
        if( obj.age > 0) {
            ((TextView)mMainView.findViewById(R.id.prodAge)).setText(obj.age+"+");
            mMainView.findViewById(R.id.prodAge).setVisibility(View.VISIBLE);
        }else
            mMainView.findViewById(R.id.prodAge).setVisibility(View.GONE);

        // A rating of zero or below hides the whole rating block rather than showing 0.0.
        if( obj.ratingIMDB > 0f) {
            ((TextView)mMainView.findViewById(R.id.imdbVal)).setText(String.valueOf(obj.ratingIMDB));
            mMainView.findViewById(R.id.imdbView).setVisibility(View.VISIBLE);
        }else
            mMainView.findViewById(R.id.imdbView).setVisibility(View.GONE);

        if( obj.ratingKinopoisk > 0f) {
            ((TextView)mMainView.findViewById(R.id.kpVal)).setText(String.valueOf(obj.ratingKinopoisk));
            mMainView.findViewById(R.id.kpView).setVisibility(View.VISIBLE);
        }else
            mMainView.findViewById(R.id.kpView).setVisibility(View.GONE);

        // The short description is used first, with the full description as a fallback when it is
        // null or empty.
        String text = obj.shortDescription;
        if( text == null || text.isEmpty() )
            if( obj.description != null && !obj.description.isEmpty() )
                text = obj.description;

        // A null text becomes "" so that fromHtml always gets a string.
        Spanned html = Html.fromHtml(text == null ? "" : text);
        ((TextView)mMainView.findViewById(R.id.prodDescription)).setText(html);

        ((TextView)mMainView.findViewById(R.id.prodInfo)).setText(info.toString());
    }

    private void showInfo(Program obj){

        if( getActivity() == null )
            return;

        if( obj == null )
            return;

        // Each part is prefixed with ", " and the first two characters are cut afterwards; year
        // "1999" and countries US, UK give dop ", 1999<suffix>, US, UK" and info "1999<suffix>,
        // US, UK".
        StringBuilder dop = new StringBuilder();
        if( obj.year != null ) {
            dop.append(", ");
            dop.append(obj.year);
            dop.append(getString(R.string.postfix_year));
        }

        if( obj.countries != null )
            for( Countrie countrie: obj.countries ){
                dop.append(", ");
                dop.append(countrie.name);
            }

        // drop the leading ", " separator
        StringBuilder info = new StringBuilder(dop.length() < 2 ? "" : dop.substring(2));

        ((TextView)mMainView.findViewById(R.id.prodName)).setText(obj.name);

        if( obj.age > 0) {
            ((TextView)mMainView.findViewById(R.id.prodAge)).setText(obj.age+"+");
            mMainView.findViewById(R.id.prodAge).setVisibility(View.VISIBLE);
        }else
            mMainView.findViewById(R.id.prodAge).setVisibility(View.GONE);

        if( obj.ratingIMDB > 0f){
            ((TextView)mMainView.findViewById(R.id.imdbVal)).setText(String.valueOf(obj.ratingIMDB));
            mMainView.findViewById(R.id.imdbView).setVisibility(View.VISIBLE);
        }else
            mMainView.findViewById(R.id.imdbView).setVisibility(View.GONE);

        if( obj.ratingKinopoisk > 0f){
            ((TextView)mMainView.findViewById(R.id.kpVal)).setText(String.valueOf(obj.ratingKinopoisk));
            mMainView.findViewById(R.id.kpView).setVisibility(View.VISIBLE);
        }else
            mMainView.findViewById(R.id.kpView).setVisibility(View.GONE);

        // Unlike the video routine, only shortDescription is used here, with no fallback.
        if( obj.shortDescription == null ) {
            ((TextView) mMainView.findViewById(R.id.prodDescription)).setText("");
        }else{
            Spanned html = Html.fromHtml(obj.shortDescription);
            ((TextView) mMainView.findViewById(R.id.prodDescription)).setText(html);
        }

        ((TextView)mMainView.findViewById(R.id.prodInfo)).setText(info.toString());
    }

}
