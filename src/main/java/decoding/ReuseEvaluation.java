/*
 * An immutable wrapper holding one DecoderReuseEvaluation, so it can be passed around under this
 * package's own type.
 */
package decoding;

import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;

/** ExoPlayer's evaluation of whether a decoder could be reused for a new format. */
public final class ReuseEvaluation {
    public final DecoderReuseEvaluation evaluation;

    public ReuseEvaluation(DecoderReuseEvaluation evaluation) {
        this.evaluation = evaluation;
    }
}
