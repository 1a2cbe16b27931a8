package callback;

/**
 * Answer of the rating/report dialog: the stars and the text, or why nothing was sent.
 */
public interface CommentCallback {

    void onRatingSubmit(float star, String content);

    void onError(String message);
}
