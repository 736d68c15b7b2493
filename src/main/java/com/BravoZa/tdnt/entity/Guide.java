/*
 * Holds one guide entry as a bean: keyword, question and answer, status and type codes, an advice
 * record with who gave it and who responded, a phone string and an audit state. The class only
 * stores values and does no checking or conversion.
 */
package com.BravoZa.tdnt.entity;

public class Guide extends Entity{

    private Integer guide_id;
    private String keyword;
    private String question;
    private String answer;
    /**
     * status, type and audit_state are boxed Integers, so an absent value is null; unboxing one
     * into an int without a null check throws NullPointerException.
     */
    private Integer status;
    /**
     * Kept as a raw String; nothing here parses or validates it as a date.
     */
    private String create_ymd;
    private Integer type;
    private String advice_description;
    private String advice_people;
    private String advice_response;
    private String response_people;
    /**
     * Stored as given; no format check is made here.
     */
    private String free_phone;
    private Integer audit_state;

    public Integer getGuide_id() {
        return guide_id;
    }

    public void setGuide_id(Integer guide_id) {
        this.guide_id = guide_id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCreate_ymd() {
        return create_ymd;
    }

    public void setCreate_ymd(String create_ymd) {
        this.create_ymd = create_ymd;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getAdvice_description() {
        return advice_description;
    }

    public void setAdvice_description(String advice_description) {
        this.advice_description = advice_description;
    }

    public String getAdvice_people() {
        return advice_people;
    }

    public void setAdvice_people(String advice_people) {
        this.advice_people = advice_people;
    }

    public String getAdvice_response() {
        return advice_response;
    }

    public void setAdvice_response(String advice_response) {
        this.advice_response = advice_response;
    }

    public String getResponse_people() {
        return response_people;
    }

    public void setResponse_people(String response_people) {
        this.response_people = response_people;
    }

    public String getFree_phone() {
        return free_phone;
    }

    public void setFree_phone(String free_phone) {
        this.free_phone = free_phone;
    }

    public Integer getAudit_state() {
        return audit_state;
    }

    public void setAudit_state(Integer audit_state) {
        this.audit_state = audit_state;
    }
}
