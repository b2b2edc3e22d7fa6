/*
 * Creates one Amazon SQS client on first use, with anonymous credentials, so its requests go out
 * unsigned.
 */
package queue;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.services.sqs.AmazonSQSClient;

/** The queue client for analytics; each message names its queue URL, which the client posts to. */
public final class SqsClientHolder {
    private AmazonSQSClient client;

    public synchronized AmazonSQSClient getClient() {
        // Synchronized, so threads that race on first use all get the same client.
        if (client == null) {
            client = new AmazonSQSClient(new AnonymousAWSCredentials());
        }
        return client;
    }
}
