/*
 * Holds one step of a guided tour: the question to show, the answer shown after the expected
 * click, the controller the step belongs to, its place in the order, and two progress flags. The
 * fields carry Gson's Expose mark. compareTo ranks hints by ascending order, so standard sorting
 * puts them in tour order.
 */
package com.calleto.tourillon.objects;

import com.google.gson.annotations.Expose;

/**
 * Cette classe n'a pas vocation à être utilisée par le développeur qui utilise la lib, mais plutôt par
 * la lib elle-même. On a besoin de sa création et utilisation pour faire marcher la lib..
 */
public class Hint implements Comparable {
    @Expose private String id;
    @Expose private String question;
    @Expose private String answer;
    @Expose private String controller;
    @Expose private int order;
    /**
     * When true, the step waits for a click on its target: TourillonActivity sets done once that
     * click happens, and sets chedked when the step is validated.
     */
    @Expose private boolean needAction;
    @Expose private boolean done;
    @Expose private boolean chedked;


    /**
     * Leaves the strings null, order at 0 and all three flags false until they are set.
     */
    public Hint () {}

    /**
     * Builds a step that is neither done nor chedked; the eight-argument form below also sets both
     * flags.
     */
    public Hint(String id, String question, String answer, String controller, int order, boolean needAction) {
        this.id = id;
        this.question = question;
        this.answer = answer;
        this.controller = controller;
        this.order = order;
        this.needAction = needAction;
    }

    public Hint(String id, String question, String answer, String controller, int order, boolean needAction, boolean done, boolean chedked) {
        this.id = id;
        this.question = question;
        this.answer = answer;
        this.controller = controller;
        this.order = order;
        this.needAction = needAction;
        this.done = done;
        this.chedked = chedked;
    }

    public String getId () {
        return id;
    }

    public void setId (String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getController() {
        return controller;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isNeedAction() {
        return needAction;
    }

    public void setNeedAction(boolean needAction) {
        this.needAction = needAction;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isChedked() {
        return chedked;
    }

    public void setChedked(boolean chedked) {
        this.chedked = chedked;
    }

    /**
     * Returns this order minus the other one. For orders 2 and 5 it gives -3, so the hint of order
     * 2 sorts first. The argument must be a Hint, or the cast throws ClassCastException.
     */
    @Override
    public int compareTo(Object hint){
        /* For Ascending order */
        return this.order - ((Hint)hint).getOrder();
    }

    @Override
    public String toString() {
        return "Question: " + question + " ; Réponse: " + answer;
    }
}
