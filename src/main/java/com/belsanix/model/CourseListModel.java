/*
 * Models a status string plus a list of course results, each result carrying tutor, price and
 * schedule strings and its own list of sheets. The three levels are nested inner classes: a Sheet
 * belongs to a Result, which belongs to a CourseListModel. Every value, prices and dates included,
 * stays a String, so any arithmetic must parse it elsewhere. toString recurses through the list,
 * giving one bracketed text for the whole tree.
 */
package com.belsanix.model;

import java.util.ArrayList;

public class CourseListModel {
    /**
     * Null until setResult runs; getResult hands back this same list object, so changes a caller
     * makes to it show up here.
     */
    private ArrayList<Result> result;

    private String status;

    public ArrayList<Result> getResult() {
        return result;
    }

    public void setResult(ArrayList<Result> result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // ArrayList's toString calls Result.toString for each entry, and an empty list prints as
        // [] while a null one prints as null; for example, status 1 with no results gives
        // ClassPojo [result = [], status = 1].
        return "ClassPojo [result = " + result + ", status = " + status + "]";
    }

    /**
     * Non-static inner class: each instance keeps a reference to an enclosing CourseListModel and
     * must be built through one, as outer.new Result().
     */
    public class Result {
        private String end_date;

        private String week;

        private String tutor_name;

        private String price;

        private String register_fee;

        private String tutor_description;

        /**
         * Null until set; toString prints it through each Sheet's own toString.
         */
        private ArrayList<Sheet> sheet;

        private String id;

        private String time;

        private String start_date;

        public String getEnd_date() {
            return end_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getTutor_name() {
            return tutor_name;
        }

        public void setTutor_name(String tutor_name) {
            this.tutor_name = tutor_name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getRegister_fee() {
            return register_fee;
        }

        public void setRegister_fee(String register_fee) {
            this.register_fee = register_fee;
        }

        public String getTutor_description() {
            return tutor_description;
        }

        public void setTutor_description(String tutor_description) {
            this.tutor_description = tutor_description;
        }

        public ArrayList<Sheet> getSheet() {
            return sheet;
        }

        public void setSheet(ArrayList<Sheet> sheet) {
            this.sheet = sheet;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        @Override
        public String toString() {
            return "ClassPojo [end_date = " + end_date + ", week = " + week + ", tutor_name = " + tutor_name + ", price = " + price + ", register_fee  = " + register_fee + ", tutor_description = " + tutor_description + ", sheet = " + sheet + ", id = " + id + ", time = " + time + ", start_date = " + start_date + "]";
        }

        /**
         * Also non-static, so a Sheet needs an enclosing Result instance, which in turn needs a
         * CourseListModel.
         */
        public class Sheet {
            private String name;

            private String table_sheet_id;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTable_sheet_id() {
                return table_sheet_id;
            }

            public void setTable_sheet_id(String table_sheet_id) {
                this.table_sheet_id = table_sheet_id;
            }

            @Override
            public String toString() {
                // Prints table_sheet_id before name, the reverse of the field order.
                return "ClassPojo [table_sheet_id = " + table_sheet_id + ", name = " + name + "]";
            }
        }
    }
}
