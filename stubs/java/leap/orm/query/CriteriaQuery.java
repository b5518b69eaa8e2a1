// Stand-in for the framework's ORM query type; the host has no ORM and passes none.
package leap.orm.query;

public interface CriteriaQuery<T> {
}
