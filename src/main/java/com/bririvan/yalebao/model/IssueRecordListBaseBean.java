/*
 * Holds one bet record in which every field, even ids, amounts, odds and times, is a String that
 * starts null. The getters and setters only read and write the public fields, so any number must
 * be parsed by the caller, and parsing a null or non-numeric value throws.
 */
package com.bririvan.yalebao.model;

public class IssueRecordListBaseBean {
	public String row_number;
	public String Id;
	public String MemberId;
	public String RuleId;
	public String OrderId;
	public String LotteryId;
	/**
	 * Money, Tax, Fee, Bonus and Odds are text, so comparing them as strings orders them by
	 * character: "100".compareTo("20") is negative, which puts 100 before 20.
	 */
	public String Money;
	public String Issue;
	public String MemberName;
	/**
	 * Bet_Time and Prize_Time are plain strings, so no date parsing or time zone is applied here,
	 * and ordering records by them depends only on the text.
	 */
	public String Bet_Time;
	public String Bet_str;
	public String Order_Status;
	/**
	 * IsWon is text rather than boolean, so a test has to compare exact strings, where "1" and "
	 * 1" differ.
	 */
	public String IsWon;
	public String RealWin;
	public String Tax;
	public String Fee;
	public String Buy_Type;
	public String Bonus;
	public String PlayId;
	public String RoomId;
	public String Prize_Time;
	public String Odds;
	public String LotteryName;
	public String SumValue;
	public String Result;
	public String RealResult;
	public String RuleName;
	public String PlayName;
	
	public String getRow_number() {
		return row_number;
	}
	public void setRow_number(String row_number) {
		this.row_number = row_number;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		// The field and the parameter differ only in case, so Id = id writes the field without
		// this. If the parameter were renamed to Id, the line would assign it to itself.
		Id = id;
	}
	public String getMemberId() {
		return MemberId;
	}
	public void setMemberId(String memberId) {
		MemberId = memberId;
	}
	public String getRuleId() {
		return RuleId;
	}
	public void setRuleId(String ruleId) {
		RuleId = ruleId;
	}
	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public String getLotteryId() {
		return LotteryId;
	}
	/**
	 * The parameter is named lotteryNo, but the value goes into LotteryId, the same field that
	 * getLotteryId returns.
	 */
	public void setLotteryId(String lotteryNo) {
		LotteryId = lotteryNo;
	}
	public String getMoney() {
		return Money;
	}
	public void setMoney(String money) {
		Money = money;
	}
	public String getIssue() {
		return Issue;
	}
	public void setIssue(String issue) {
		Issue = issue;
	}
	public String getMemberName() {
		return MemberName;
	}
	public void setMemberName(String memberName) {
		MemberName = memberName;
	}
	public String getBet_Time() {
		return Bet_Time;
	}
	public void setBet_Time(String bet_Time) {
		Bet_Time = bet_Time;
	}
	public String getBet_str() {
		return Bet_str;
	}
	public void setBet_str(String bet_str) {
		Bet_str = bet_str;
	}
	public String getOrder_Status() {
		return Order_Status;
	}
	public void setOrder_Status(String order_Status) {
		Order_Status = order_Status;
	}
	public String getIsWon() {
		return IsWon;
	}
	public void setIsWon(String isWon) {
		IsWon = isWon;
	}
	public String getTax() {
		return Tax;
	}
	public void setTax(String tax) {
		Tax = tax;
	}
	public String getFee() {
		return Fee;
	}
	public void setFee(String fee) {
		Fee = fee;
	}
	public String getBuy_Type() {
		return Buy_Type;
	}
	public void setBuy_Type(String buy_Type) {
		Buy_Type = buy_Type;
	}
	public String getBonus() {
		return Bonus;
	}
	public void setBonus(String bonus) {
		Bonus = bonus;
	}
	public String getPlayId() {
		return PlayId;
	}
	public void setPlayId(String playId) {
		PlayId = playId;
	}
	public String getRoomId() {
		return RoomId;
	}
	public void setRoomId(String roomId) {
		RoomId = roomId;
	}
	public String getPrize_Time() {
		return Prize_Time;
	}
	public void setPrize_Time(String prize_Time) {
		Prize_Time = prize_Time;
	}
	public String getOdds() {
		return Odds;
	}
	public void setOdds(String odds) {
		Odds = odds;
	}
	
	/**
	 * getLotteryName and its setter sit apart, as do getResult and setResult; each accessor still
	 * maps to the one field of its name.
	 */
	public String getLotteryName() {
		return LotteryName;
	}
	public String getSumValue() {
		return SumValue;
	}
	public void setSumValue(String sumValue) {
		SumValue = sumValue;
	}
	public String getResult() {
		return Result;
	}
	public String getRealResult() {
		return RealResult;
	}
	public void setRealResult(String realResult) {
		RealResult = realResult;
	}
	public void setResult(String result) {
		Result = result;
	}
	public void setLotteryName(String lotteryName) {
		LotteryName = lotteryName;
	}
	public String getPlayName() {
		return PlayName;
	}
	public void setPlayName(String playName) {
		PlayName = playName;
	}
	public String getRuleName() {
		return RuleName;
	}
	public void setRuleName(String ruleName) {
		RuleName = ruleName;
	}
	public String getRealWin() {
		return RealWin;
	}
	public void setRealWin(String realWin) {
		RealWin = realWin;
	}
}
