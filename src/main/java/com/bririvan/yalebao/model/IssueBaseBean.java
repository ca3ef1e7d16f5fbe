/*
 * Describes one issue record: Id and LotteryId, the issue code, start, end, open, result, add and
 * audit times, result and RealResult, Status, bonus and sale amounts, result and audit users, and
 * SumValue. Each getter and setter reads or writes the public field of the same name, with no
 * parsing or checks.
 */
package com.bririvan.yalebao.model;

public class IssueBaseBean {

	/**
	 * TAG holds the simple class name, "IssueBaseBean", fixed when the class loads.
	 */
	public static final String TAG = IssueBaseBean.class.getSimpleName();

	public int Id;

	public String Issue;

	/**
	 * Times are kept as unparsed strings, so ordering or comparing them first needs parsing them
	 * in whatever format they arrive in.
	 */
	public String Start_Time;

	public String End_Time;

	public String  Open_Time;

	public String Result_Time;

	public String Add_Time;

	/**
	 * Result and RealResult are separate strings, and nothing here derives one from the other.
	 */
	public String Result;

	public String RealResult;

	/**
	 * Status is an int here, while IssueBean keeps its own Status as a String; this code never
	 * converts one into the other.
	 */
	public int Status;

	/**
	 * Bonus_Money and Sale_Money are ints, so they cannot hold fractional amounts, and values
	 * beyond about 2.1 billion would overflow.
	 */
	public int Bonus_Money;

	public int Sale_Money;

	public String Result_User;

	public String Audit_User;

	public String Audit_Time;

	/**
	 * SumValue is stored as text; this class does no arithmetic on it.
	 */
	public String SumValue;
	
	public int LotteryId;

	public int getId() {
		return Id;
	}

	public void setId(int Id) {
		this.Id = Id;
	}

	public String getIssue() {
		return Issue;
	}

	public void setIssue(String Issue) {
		this.Issue = Issue;
	}

	public String getStart_Time() {
		return Start_Time;
	}

	public void setStart_Time(String Start_Time) {
		this.Start_Time = Start_Time;
	}

	public String getEnd_Time() {
		return End_Time;
	}

	public void setEnd_Time(String End_Time) {
		this.End_Time = End_Time;
	}

	public String getOpen_Time() {
		return Open_Time;
	}

	public void setOpen_Time(String Open_Time) {
		this.Open_Time = Open_Time;
	}

	public String getResult_Time() {
		return Result_Time;
	}

	public void setResult_Time(String Result_Time) {
		this.Result_Time = Result_Time;
	}

	public String getAdd_Time() {
		return Add_Time;
	}

	public void setAdd_Time(String Add_Time) {
		this.Add_Time = Add_Time;
	}

	public String getResult() {
		return Result;
	}

	public void setResult(String Result) {
		this.Result = Result;
	}

	public String getRealResult() {
		return RealResult;
	}

	public void setRealResult(String RealResult) {
		this.RealResult = RealResult;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int Status) {
		this.Status = Status;
	}

	public int getBonus_Money() {
		return Bonus_Money;
	}

	public void setBonus_Money(int Bonus_Money) {
		this.Bonus_Money = Bonus_Money;
	}

	public int getSale_Money() {
		return Sale_Money;
	}

	public void setSale_Money(int Sale_Money) {
		this.Sale_Money = Sale_Money;
	}

	public String getResult_User() {
		return Result_User;
	}

	public void setResult_User(String Result_User) {
		this.Result_User = Result_User;
	}

	public String getAudit_User() {
		return Audit_User;
	}

	public void setAudit_User(String Audit_User) {
		this.Audit_User = Audit_User;
	}

	public String getAudit_Time() {
		return Audit_Time;
	}

	public void setAudit_Time(String Audit_Time) {
		this.Audit_Time = Audit_Time;
	}

	public String getSumValue() {
		return SumValue;
	}

	public void setSumValue(String SumValue) {
		this.SumValue = SumValue;
	}

	public int getLotteryId() {
		return LotteryId;
	}

	public void setLotteryId(int LotteryId) {
		this.LotteryId = LotteryId;
	}

}
