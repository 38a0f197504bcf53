/*
 * Consumes RabbitMQ queues whose messages are JSON match records. Two listeners build new Match
 * objects for upcoming Over 2.5 and BTTS-one-half picks and pass them to NextMatchTask. The other
 * three look up an already stored match by its URL and send a reformatted final score to
 * MatchService. Failures in the upcoming-match listeners are only logged, so the message is still
 * acknowledged. Failures in the result listeners reject the message without requeueing it.
 */
package com.api.BetStrat.tasks;

import com.api.BetStrat.entity.Match;
import com.api.BetStrat.repository.MatchRepository;
import com.api.BetStrat.service.MatchService;
import com.api.BetStrat.util.Utils;

import java.text.SimpleDateFormat;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.AmqpRejectAndDontRequeueException;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EventsQueueListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(EventsQueueListener.class);

    @Autowired
    private NextMatchTask nextMatchTask;

    @Autowired
    private MatchRepository matchRepository;

    @Autowired
    private MatchService matchService;

    /**
     * Needs the keys date (yyyy-MM-dd HH:mm:ss), home_team, away_team, season, competition and
     * match_url. A missing key or an unparsable date throws, is logged, and the match is never
     * queued.
     */
    @RabbitListener(queues = "Over25")
    public void consumeOver25Matches(String message) {

        LOGGER.info(" [x] Received from Over25 queue: " + message);

        try {
            // A new formatter per call keeps concurrent listener threads off a shared
            // SimpleDateFormat, which is not thread-safe. The date is read in the JVM's default
            // time zone.
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            JSONObject matchObj = new JSONObject(message);
            Match match = new Match();

            match.setDate(originalFormat.parse(matchObj.getString("date")));
            match.setHomeTeam(matchObj.getString("home_team"));
            match.setAwayTeam(matchObj.getString("away_team"));
            match.setBetType("OVER_25");
            match.setSeason(matchObj.getString("season"));
            match.setCompetition(matchObj.getString("competition"));
            match.setUrl(matchObj.getString("match_url"));

            nextMatchTask.addMatchToList(match);
        } catch (Exception e) {
            LOGGER.info(e.getMessage());
        }
    }

    /**
     * Parses exactly as the Over25 listener does; only the bet type differs.
     */
    @RabbitListener(queues = "BTTSOneHalf")
    public void consumeBTTSOneHalfMatches(String message) {

        LOGGER.info(" [x] Received from BTTSOneHalf queue: " + message);

        try {
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            JSONObject matchObj = new JSONObject(message);
            Match match = new Match();

            match.setDate(originalFormat.parse(matchObj.getString("date")));
            match.setHomeTeam(matchObj.getString("home_team"));
            match.setAwayTeam(matchObj.getString("away_team"));
            match.setBetType("BTTS_ONE_HALF");
            match.setSeason(matchObj.getString("season"));
            match.setCompetition(matchObj.getString("competition"));
            match.setUrl(matchObj.getString("match_url"));

            nextMatchTask.addMatchToList(match);
        } catch (Exception e) {
            LOGGER.info(e.getMessage());
        }
    }

    @RabbitListener(queues = "over25-results")
    public void consumeOver25MatchesResults(String message) {

        LOGGER.info(" [x] Received from over25-results queue: " + message);

        try {
            JSONObject matchObj = new JSONObject(message);

            // An unknown URL gives null here, so getId throws and the message is rejected.
            Match matchByUrl = matchRepository.getMatchByUrl(matchObj.getString("match_url"));

            // Dashes in the score become colons, so "2-1" is stored as "2:1".
            matchService.updateOver25KellyMatchFTResult(matchByUrl.getId(),
                    matchObj.getString("ft_result").replaceAll("-", ":"));
        } catch (Exception e) {
            // Wrapping every failure in this exception makes the listener container reject the
            // message without requeue, so a malformed result is not redelivered in an endless
            // loop.
            throw new AmqpRejectAndDontRequeueException(e);
        }
    }

    @RabbitListener(queues = "btts-one-half-results")
    public void consumeBttsOneHalfMatchesResults(String message) {

        LOGGER.info(" [x] Received from btts-one-half-results queue: " + message);

        try {
            JSONObject matchObj = new JSONObject(message);

            Match matchByUrl = matchRepository.getMatchByUrl(matchObj.getString("match_url"));

            // The full-time and half-time scores are joined: ft_result "2-1" with ht_result "1-0"
            // gives "2:1 (1:0)".
            String result = matchObj.getString("ft_result").replaceAll("-", ":")
                    + " (" + matchObj.getString("ht_result").replaceAll("-", ":") + ")";

            matchService.updateBttsOneHalfKellyMatchFTResult(matchByUrl.getId(), result);
        } catch (Exception e) {
            throw new AmqpRejectAndDontRequeueException(e);
        }
    }

    /**
     * Reads the keys url and ftResult, not the match_url and ft_result used by the other result
     * queues.
     */
    @RabbitListener(queues = "progressive_last_matches")
    public void marginWinsMatchesResults(String message) {

        LOGGER.info(" [x] Received from progressive_last_matches queue: " + message);

        try {
            JSONObject matchObj = new JSONObject(message);

            Match matchByUrl = matchRepository.getMatchByUrl(matchObj.getString("url"));

            // strategy 2: euro handicap, strategy 5: goals fest
           if (matchByUrl.getTeamId().getStrategyId().getId() == 2L) {
                 // Euro handicap stores a goal difference worked out by Utils from the stored
                 // match and the score, not the raw score.
                 String goalDifference = Utils.convertFTResultToGoalDifference(matchByUrl, matchObj.getString("ftResult").replaceAll("-", ":"));
                 matchService.updateEuroHandicapMatchFTResult(matchByUrl.getId(), goalDifference);
            } else if (matchByUrl.getTeamId().getStrategyId().getId() == 5L) {
                // For any strategy id other than 2 or 5, nothing is updated and the message is
                // still acknowledged. A match without a team or strategy throws here and is
                // rejected.
                matchService.updateGoalsFestMatchFTResult(matchByUrl.getId(), matchObj.getString("ftResult").replaceAll("-", ":"));
            }
        } catch (Exception e) {
            throw new AmqpRejectAndDontRequeueException(e);
        }
    }
}
