package transforms;

import app.arch.Mapper;

/** The same function of a connection as Mapper, under its other name. */
public interface Transform extends Mapper {
}
