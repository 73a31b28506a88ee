/*
 * Callback pair for Util.request: one of the two is called, with the server's text or a failure
 * message.
 */
package cn.telvebex.gamecommunity.callback;

/** The answer to a request to the community server, given on the main thread. */
public interface IHttpRsp
{
    void onSuccess(Object response);

    void onFailure(String errorMessage);
}
