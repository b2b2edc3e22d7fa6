/*
 * Gives ExoPlayer its default extractors, built fresh for every call, with constant-bitrate
 * seeking turned on.
 */
package ondemand;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

/**
 * The bundled extractors, with seeking by constant bitrate for episode files that carry no seek
 * index.
 */
public final class OnDemandExtractorsFactory implements ExtractorsFactory {
    @Override
    public Extractor[] createExtractors() {
        // Constant-bitrate seeking estimates positions from the bitrate, so a seek in a
        // variable-bitrate file can land off target.
        return new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true).createExtractors();
    }
}
