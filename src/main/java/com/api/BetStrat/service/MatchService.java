/*
 * Writes a full-time result onto a stored match. The four public per-strategy methods all delegate
 * to one private load, set and save step, so they differ only in name.
 */
package com.api.BetStrat.service;

import com.api.BetStrat.entity.Match;
import com.api.BetStrat.repository.MatchRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MatchService {

    @Autowired
    private MatchRepository matchRepository;

    public void updateOver25KellyMatchFTResult(Long id, String result) {
        updateMatchFTResult(id, result);
    }

    public void updateBttsOneHalfKellyMatchFTResult(Long id, String result) {
        updateMatchFTResult(id, result);
    }

    public void updateEuroHandicapMatchFTResult(Long id, String result) {
        updateMatchFTResult(id, result);
    }

    public void updateGoalsFestMatchFTResult(Long id, String result) {
        updateMatchFTResult(id, result);
    }

    /**
     * Throws NoSuchElementException for an unknown id, overwrites any earlier result and saves; a
     * null result clears the field.
     */
    private void updateMatchFTResult(Long id, String result) {
        Match match = matchRepository.findById(id).orElseThrow();
        match.setFtResult(result);
        matchRepository.save(match);
    }
}
