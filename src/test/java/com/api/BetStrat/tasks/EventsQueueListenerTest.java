/*
 * Drives EventsQueueListener's handlers directly with JSON strings, with RabbitMQ consumers kept
 * from starting and an embedded test database, then checks rows through MatchRepository.
 * Next-match messages only reach the database once saveNextMatches runs, so tests call it
 * themselves.
 */
package com.api.BetStrat.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.api.BetStrat.entity.Match;
import com.api.BetStrat.entity.Strategy;
import com.api.BetStrat.entity.Team;
import com.api.BetStrat.repository.MatchRepository;

import jakarta.persistence.EntityManager;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest(properties = "spring.rabbitmq.listener.simple.auto-startup=false")
@AutoConfigureTestDatabase
class EventsQueueListenerTest {

    @Autowired
    private EventsQueueListener listener;

    @Autowired
    private NextMatchTask nextMatchTask;

    @Autowired
    private MatchRepository matchRepository;

    @Autowired
    private EntityManager entityManager;

    private static final String DATE = "2026-12-20 20:30:00";

    /**
     * Fixed teams, season and competition; url and date vary so a test can send duplicates and an
     * unparseable date.
     */
    private static String nextMatch(String url, String date) {
        return "{\"date\":\"" + date + "\",\"home_team\":\"Porto\",\"away_team\":\"Braga\","
                + "\"season\":\"2026\",\"competition\":\"Liga\",\"match_url\":\"" + url + "\"}";
    }

    @Test
    void nextMatchesAreStoredWithTheirBetTypeOnceEach() throws Exception {
        listener.consumeOver25Matches(nextMatch("over25", DATE));
        listener.consumeBTTSOneHalfMatches(nextMatch("btts", DATE));
        listener.consumeOver25Matches(nextMatch("over25", DATE));
        listener.consumeOver25Matches(nextMatch("bad-date", "20/12/2026"));
        // Counted before the save, since handlers only buffer: four messages add two rows, the
        // repeated url and the day-first date adding none.
        long count = matchRepository.count();
        nextMatchTask.saveNextMatches();

        assertEquals(count + 2, matchRepository.count());
        Match over25 = matchRepository.getMatchByUrl("over25");
        assertEquals("OVER_25", over25.getBetType());
        assertEquals("Porto", over25.getHomeTeam());
        assertEquals("Braga", over25.getAwayTeam());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(DATE), over25.getDate());
        assertEquals("BTTS_ONE_HALF", matchRepository.getMatchByUrl("btts").getBetType());
    }

    @Test
    void fullTimeResultsAreStoredOnTheMatchWithThatUrl() {
        // Both matches are saved first because result handlers find matches by url in the
        // database.
        listener.consumeOver25Matches(nextMatch("over25-result", DATE));
        listener.consumeBTTSOneHalfMatches(nextMatch("btts-result", DATE));
        nextMatchTask.saveNextMatches();
        // Hyphenated scores are stored with colons; the BTTS handler appends the half-time score
        // in parentheses.
        listener.consumeOver25MatchesResults("{\"match_url\":\"over25-result\",\"ft_result\":\"2-1\"}");
        listener.consumeBttsOneHalfMatchesResults(
                "{\"match_url\":\"btts-result\",\"ft_result\":\"2-1\",\"ht_result\":\"1-0\"}");
        assertThrows(Exception.class, () -> listener.consumeOver25MatchesResults("{\"match_url\":\"unknown\",\"ft_result\":\"2-1\"}"));

        assertEquals("2:1", matchRepository.getMatchByUrl("over25-result").getFtResult());
        assertEquals("2:1 (1:0)", matchRepository.getMatchByUrl("btts-result").getFtResult());
    }

    /**
     * merge is used because Strategy ids are assigned, so persisting id 2 on both calls would
     * clash.
     */
    private void teamMatchResult(String url, String teamName, long strategyId) {
        Strategy strategy = new Strategy();
        strategy.setId(strategyId);
        Team team = new Team();
        team.setName(teamName);
        team.setStrategyId(entityManager.merge(strategy));
        entityManager.persist(team);
        Match match = new Match();
        match.setUrl(url);
        match.setHomeTeam("Porto");
        match.setTeamId(team);
        entityManager.persist(match);
        // Progressive payloads use "url" and "ftResult" keys, unlike the other queues.
        listener.marginWinsMatchesResults("{\"url\":\"" + url + "\",\"ftResult\":\"2-1\"}");
    }

    /**
     * The transaction lets the listener see the persisted rows and rolls them back afterwards.
     */
    @Test
    @Transactional
    void progressiveResultsAreStoredByTheTeamsStrategy() {
        // Strategy 2 stores the difference from the named team's side (Porto "1", Braga "-1"), 5
        // keeps "2:1", 3 leaves the result null.
        teamMatchResult("euro-home", "Porto", 2L);
        teamMatchResult("euro-away", "Braga", 2L);
        teamMatchResult("goals-fest", "Porto", 5L);
        teamMatchResult("other", "Porto", 3L);

        assertEquals("1", matchRepository.getMatchByUrl("euro-home").getFtResult());
        assertEquals("-1", matchRepository.getMatchByUrl("euro-away").getFtResult());
        assertEquals("2:1", matchRepository.getMatchByUrl("goals-fest").getFtResult());
        assertNull(matchRepository.getMatchByUrl("other").getFtResult());
    }
}
