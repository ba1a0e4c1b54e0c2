-- Tables of the approval centre and of the warm-flow engine, created at start by spring.sql.init.

CREATE TABLE IF NOT EXISTS flow_app_register (
  id           bigint       NOT NULL,
  system_name  varchar(100) NULL,
  system_code  varchar(100) NULL,
  callback_url varchar(500) NULL,
  app_id       varchar(200) NULL,
  app_secret   varchar(200) NULL,
  remark       varchar(500) NULL,
  del_flag     char(1)      DEFAULT '0',
  tenant_id    varchar(64)  NULL,
  create_dept  bigint       NULL,
  create_by    varchar(64)  NULL,
  create_time  datetime     NULL,
  update_by    varchar(64)  NULL,
  update_time  datetime     NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS flow_app_var (
  id           bigint       NOT NULL,
  app_id       varchar(200) NULL,
  var_name     varchar(100) NULL,
  var_key      varchar(100) NULL,
  data_type    varchar(20)  NULL,
  is_required  varchar(20)  NULL,
  view_key     varchar(100) NULL,
  del_flag     char(1)      DEFAULT '0',
  tenant_id    varchar(64)  NULL,
  create_dept  bigint       NULL,
  create_by    varchar(64)  NULL,
  create_time  datetime     NULL,
  update_by    varchar(64)  NULL,
  update_time  datetime     NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS flow_scene (
  id           bigint       NOT NULL,
  app_id       varchar(200) NULL,
  scene_code   varchar(100) NULL,
  scene_name   varchar(100) NULL,
  status       varchar(20)  NULL,
  del_flag     char(1)      DEFAULT '0',
  tenant_id    varchar(64)  NULL,
  create_dept  bigint       NULL,
  create_by    varchar(64)  NULL,
  create_time  datetime     NULL,
  update_by    varchar(64)  NULL,
  update_time  datetime     NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS flow_scene_def_rel (
  id            bigint       NOT NULL,
  app_id        varchar(200) NULL,
  scene_id      varchar(64)  NULL,
  definition_id varchar(64)  NULL,
  del_flag      char(1)      DEFAULT '0',
  tenant_id     varchar(64)  NULL,
  create_dept   bigint       NULL,
  create_by     varchar(64)  NULL,
  create_time   datetime     NULL,
  update_by     varchar(64)  NULL,
  update_time   datetime     NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS flow_biz (
  id              bigint       NOT NULL,
  instance_id     bigint       NULL,
  system_code     varchar(100) NULL,
  scene_code      varchar(100) NULL,
  business_id     varchar(100) NULL,
  business_code   varchar(100) NULL,
  business_title  varchar(255) NULL,
  business_reason varchar(500) NULL,
  business_url    varchar(500) NULL,
  tenant_id       varchar(64)  NULL,
  create_dept     bigint       NULL,
  create_by       varchar(64)  NULL,
  create_time     datetime     NULL,
  update_by       varchar(64)  NULL,
  update_time     datetime     NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- org.dromara.warm.flow.orm.entity.FlowDefinition
CREATE TABLE IF NOT EXISTS flow_definition (
  id              bigint       NOT NULL,
  create_time     datetime     NULL,
  update_time     datetime     NULL,
  tenant_id       varchar(255) NULL,
  del_flag        char(1)      DEFAULT '0',
  flow_code       varchar(255) NULL,
  flow_name       varchar(255) NULL,
  category        varchar(255) NULL,
  version         varchar(20)  NULL,
  is_publish      int          NULL,
  form_custom     varchar(255) NULL,
  form_path       varchar(255) NULL,
  activity_status int          NULL,
  listener_type   varchar(255) NULL,
  listener_path   varchar(255) NULL,
  ext             text         NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- org.dromara.warm.flow.orm.entity.FlowNode
CREATE TABLE IF NOT EXISTS flow_node (
  id              bigint        NOT NULL,
  create_time     datetime      NULL,
  update_time     datetime      NULL,
  tenant_id       varchar(255)  NULL,
  del_flag        char(1)       DEFAULT '0',
  node_type       int           NULL,
  definition_id   bigint        NULL,
  node_code       varchar(255)  NULL,
  node_name       varchar(255)  NULL,
  permission_flag varchar(255)  NULL,
  node_ratio      decimal(6,3)  NULL,
  coordinate      varchar(255)  NULL,
  version         varchar(20)   NULL,
  any_node_skip   varchar(255)  NULL,
  listener_type   varchar(255)  NULL,
  listener_path   varchar(255)  NULL,
  handler_type    varchar(255)  NULL,
  handler_path    varchar(255)  NULL,
  form_custom     varchar(255)  NULL,
  form_path       varchar(255)  NULL,
  ext             text          NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- org.dromara.warm.flow.orm.entity.FlowSkip
CREATE TABLE IF NOT EXISTS flow_skip (
  id              bigint       NOT NULL,
  create_time     datetime     NULL,
  update_time     datetime     NULL,
  tenant_id       varchar(255) NULL,
  del_flag        char(1)      DEFAULT '0',
  definition_id   bigint       NULL,
  now_node_code   varchar(255) NULL,
  now_node_type   int          NULL,
  next_node_code  varchar(255) NULL,
  next_node_type  int          NULL,
  skip_name       varchar(255) NULL,
  skip_type       varchar(255) NULL,
  skip_condition  varchar(255) NULL,
  coordinate      varchar(255) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- org.dromara.warm.flow.orm.entity.FlowInstance
CREATE TABLE IF NOT EXISTS flow_instance (
  id              bigint       NOT NULL,
  create_time     datetime     NULL,
  update_time     datetime     NULL,
  tenant_id       varchar(255) NULL,
  del_flag        char(1)      DEFAULT '0',
  definition_id   bigint       NULL,
  business_id     varchar(255) NULL,
  node_type       int          NULL,
  node_code       varchar(255) NULL,
  node_name       varchar(255) NULL,
  variable        text         NULL,
  flow_status     varchar(255) NULL,
  activity_status int          NULL,
  create_by       varchar(255) NULL,
  def_json        longtext     NULL,
  ext             text         NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- org.dromara.warm.flow.orm.entity.FlowTask
CREATE TABLE IF NOT EXISTS flow_task (
  id              bigint       NOT NULL,
  create_time     datetime     NULL,
  update_time     datetime     NULL,
  tenant_id       varchar(255) NULL,
  del_flag        char(1)      DEFAULT '0',
  definition_id   bigint       NULL,
  instance_id     bigint       NULL,
  node_code       varchar(255) NULL,
  node_name       varchar(255) NULL,
  node_type       int          NULL,
  flow_status     varchar(255) NULL,
  form_custom     varchar(255) NULL,
  form_path       varchar(255) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- org.dromara.warm.flow.orm.entity.FlowHisTask
CREATE TABLE IF NOT EXISTS flow_his_task (
  id               bigint       NOT NULL,
  create_time      datetime     NULL,
  update_time      datetime     NULL,
  tenant_id        varchar(255) NULL,
  del_flag         char(1)      DEFAULT '0',
  definition_id    bigint       NULL,
  instance_id      bigint       NULL,
  task_id          bigint       NULL,
  cooperate_type   int          NULL,
  node_code        varchar(255) NULL,
  node_name        varchar(255) NULL,
  node_type        int          NULL,
  target_node_code varchar(255) NULL,
  target_node_name varchar(255) NULL,
  approver         varchar(255) NULL,
  collaborator     varchar(255) NULL,
  skip_type        varchar(255) NULL,
  flow_status      varchar(255) NULL,
  message          varchar(255) NULL,
  variable         text         NULL,
  ext              text         NULL,
  form_custom      varchar(255) NULL,
  form_path        varchar(255) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- org.dromara.warm.flow.orm.entity.FlowUser
CREATE TABLE IF NOT EXISTS flow_user (
  id              bigint       NOT NULL,
  create_time     datetime     NULL,
  update_time     datetime     NULL,
  tenant_id       varchar(255) NULL,
  del_flag        char(1)      DEFAULT '0',
  type            varchar(255) NULL,
  processed_by    varchar(255) NULL,
  associated      bigint       NULL,
  create_by       varchar(255) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- org.dromara.warm.flow.orm.entity.FlowForm
CREATE TABLE IF NOT EXISTS flow_form (
  id              bigint       NOT NULL,
  create_time     datetime     NULL,
  update_time     datetime     NULL,
  del_flag        char(1)      DEFAULT '0',
  form_code       varchar(255) NULL,
  form_name       varchar(255) NULL,
  version         varchar(20)  NULL,
  is_publish      int          NULL,
  form_type       int          NULL,
  form_path       varchar(255) NULL,
  form_content    longtext     NULL,
  ext             text         NULL,
  tenant_id       varchar(255) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
