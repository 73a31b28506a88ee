/*
 * Lists game names fetched from the server's "games" path. fetchData stores the newline-split
 * answer and calls refresh, which rebuilds the list adapter from it.
 */
package cn.telvebex.gamecommunity.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.telvebex.gamecommunity.callback.IHttpRsp;
import cn.telvebex.gamecommunity.utility.ResourcesUtil;
import cn.telvebex.gamecommunity.utility.Util;

/** The recommended games that the community server lists, one a line. */
public class GameRecommendView extends BaseView
{
    private ListView games;

    /**
     * Starts empty, so the refresh made before the answer arrives shows an empty list rather than
     * failing.
     */
    private String[] gameNames = new String[0];

    public GameRecommendView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void initView()
    {
        games = findViewById(ResourcesUtil.getId("gcLvGames"));
    }

    public void fetchData()
    {
        Util.request("games", new IHttpRsp()
        {
            public void onSuccess(Object response)
            {
                // TextUtils.split keeps empty entries: "A\nB\n" gives {"A", "B", ""}, so a
                // trailing newline adds a blank row.
                gameNames = TextUtils.split((String)response, "\n");
                refresh();
            }

            public void onFailure(String errorMessage)
            {
                // On failure the list keeps what it already showed; only a toast reports the
                // server's or network message.
                Util.showMessage(mContext, errorMessage);
            }
        });
    }

    public void refresh()
    {
        // Builds a new adapter each time. It runs on the main thread in both calls.
        games.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, gameNames));
    }
}
