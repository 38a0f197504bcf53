/*
 * Boots the Spring application with scheduling switched on, which NextMatchTask's timed save
 * needs, and registers the queues that messages arrive on.
 */
package com.api.BetStrat;

import java.util.stream.Stream;

import org.springframework.amqp.core.Declarables;
import org.springframework.amqp.core.Queue;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }

    // The queues that EventsQueueListener reads.
    @Bean
    public Declarables queues() {
        // Each name becomes a Queue from the one-argument constructor, which makes it durable, not
        // exclusive and not auto-deleted.
        return new Declarables(Stream.of("Over25", "BTTSOneHalf", "over25-results", "btts-one-half-results",
                "progressive_last_matches").map(Queue::new).toList());
    }
}
