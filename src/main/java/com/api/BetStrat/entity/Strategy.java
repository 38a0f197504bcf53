/*
 * Bare JPA entity holding only a strategy id, which teams reference through strategy_id.
 */
package com.api.BetStrat.entity;

import jakarta.persistence.*;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class Strategy {

    // Assigned: the listener tells strategies apart by id.
    @Id
    private Long id;
}
