/*
 * Buffers incoming matches in memory and, 30 seconds after each run ends, stores those whose url
 * is not yet in the database, then empties the buffer.
 */
package com.api.BetStrat.tasks;

import com.api.BetStrat.entity.Match;
import com.api.BetStrat.repository.MatchRepository;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class NextMatchTask {

    /**
     * Copy-on-write lets the listener add while the loop iterates; the loop walks a snapshot, so
     * later additions wait for the next run.
     */
    private final List<Match> matches = new CopyOnWriteArrayList<>();

    @Autowired
    private MatchRepository matchRepository;

    public void addMatchToList(Match match) {
        matches.add(match);
    }

    // The result queues find a match by its url, so a url is stored once.
    @Scheduled(fixedDelay = 30000)
    public void saveNextMatches() {
        for (Match match : matches) {
            if (matchRepository.getMatchByUrl(match.getUrl()) == null) {
                matchRepository.save(match);
            }
            // Removed whether saved or skipped; a second buffered match with the same url finds
            // the row saved earlier in this run and is dropped.
            matches.remove(match);
        }
    }
}
