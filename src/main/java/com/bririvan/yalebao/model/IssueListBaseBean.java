/*
 * Carries one issue record as public fields with matching getters and setters, so code can read or
 * write either way and both reach the same storage. Nothing is checked or derived: times are kept
 * as text or as untyped objects, and money is kept as double.
 */
package com.bririvan.yalebao.model;

public class IssueListBaseBean {

    /**
     * Starts as an empty string, unlike the other reference fields, which start null, so a fresh
     * instance returns "" from getRealWin, not null.
     */
    public String RealWin="";
    public int Id;
    public String Issue;
    public String Start_Time;
    public String End_Time;
    public String Open_Time;
    /**
     * Declared Object, as is Audit_Time, so any value can be stored here. A reader must check its
     * type first, since a wrong cast throws ClassCastException.
     */
    public Object Result_Time;
    public String Add_Time;
    public String Result;
    public String RealResult;
    /**
     * Like Id and LotteryId, this int reads 0 until it is set, so 0 cannot be told apart from a
     * value that was never assigned.
     */
    public int Status;
    /**
     * Binary floating point: adding 0.1 and 0.2 gives 0.30000000000000004, so totals built from
     * these need rounding before they are shown or compared.
     */
    public double Bonus_Money;
    public double Sale_Money;
    public String Result_User;
    public String Audit_User;
    public Object Audit_Time;
    public String SumValue;
    public int LotteryId;

    public String getRealWin() {
        return RealWin;
    }

    public void setRealWin(String realWin) {
        RealWin = realWin;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        // The parameter has the field's name, so this. is required here. Without it the parameter
        // would be assigned to itself and the field would stay unchanged.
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

    public Object getResult_Time() {
        return Result_Time;
    }

    public void setResult_Time(Object Result_Time) {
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

    public double getBonus_Money() {
        return Bonus_Money;
    }

    public void setBonus_Money(double Bonus_Money) {
        this.Bonus_Money = Bonus_Money;
    }

    public double getSale_Money() {
        return Sale_Money;
    }

    public void setSale_Money(double Sale_Money) {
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

    public Object getAudit_Time() {
        return Audit_Time;
    }

    public void setAudit_Time(Object Audit_Time) {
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
