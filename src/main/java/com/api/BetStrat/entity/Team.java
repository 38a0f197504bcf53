/*
 * JPA entity for a team: its name is compared with a match's home team, and its strategy's id
 * decides how that team's results are stored.
 */
package com.api.BetStrat.entity;

import jakarta.persistence.*;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class Team {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    @ManyToOne
    @JoinColumn(name = "strategy_id")
    private Strategy strategyId;
}
